// Stand-in for the host platform's EmbedFormAp: an embedded form control's metadata; the json gives its "entity" (the referred entity), "refFormNumber", "showType", "blankFormNumber" and "joinRightField".
package kd.bos.metadata.form.control.embedform;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.control.Control;
import kd.bos.form.control.embedform.EmbedForm;

public class EmbedFormAp extends kd.bos.metadata.form.control.EmbedFormAp {

    public EmbedFormAp(String key, LocaleString name, String entityId) {
        super(key, name, entityId);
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
        return embedForm;
    }
}
