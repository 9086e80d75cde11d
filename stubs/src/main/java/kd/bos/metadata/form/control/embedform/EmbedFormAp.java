// Stand-in for the host platform's EmbedFormAp: an embedded form control's metadata; the json gives its "entity" (the referred entity), "refFormNumber", "showType", "blankFormNumber", "joinLeftField" (the field of its form that joins), "joinRightField" and "filter" ({"field": value}, the rows it shows).
package kd.bos.metadata.form.control.embedform;

import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.control.Control;
import kd.bos.form.control.embedform.EmbedForm;
import kd.bos.metadata.form.ControlAp;
import kd.bos.orm.query.QFilter;

public class EmbedFormAp extends ControlAp<EmbedFormAp> {

    private final String entityId;

    public EmbedFormAp(String key, LocaleString name, String entityId) {
        super(key, name);
        this.entityId = entityId;
    }

    public String getEntityId() {
        return entityId;
    }

    /** What it shows; null when no form is referred to. */
    public EmbedFormShowParam getShowParam() {
        return get("refFormNumber") == null ? null : new EmbedFormShowParam((String) get("refFormNumber"));
    }

    @Override
    public Control buildRuntimeControl() {
        EmbedForm embedForm = new EmbedForm();
        embedForm.setKey(getKey());
        embedForm.setName(getName());
        embedForm.setRefFormNumber((String) get("refFormNumber"));
        embedForm.setRefEntityNumber(getEntityId());
        embedForm.setShowType((String) get("showType"));
        embedForm.setBlankFormNumber((String) get("blankFormNumber"));
        embedForm.setJoinRightField((String) get("joinRightField"));
        embedForm.setJoinLeftField((String) get("joinLeftField"));
        if (get("filter") instanceof Map) {
            ((Map<?, ?>) get("filter")).forEach((field, value) -> embedForm.getQFilters().add(new QFilter((String) field, "=", value)));
        }
        return embedForm;
    }
}
