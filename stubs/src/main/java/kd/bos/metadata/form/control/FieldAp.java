// Stand-in for the host platform's FieldAp: a field control in a form's metadata: the field it shows and the statuses it is locked in (such as "new,edit").
package kd.bos.metadata.form.control;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.control.Control;
import kd.bos.form.field.FieldEdit;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.form.ControlAp;

public class FieldAp extends ControlAp<FieldAp> {

    private final Field field;
    private final String lock;

    public FieldAp(String key, LocaleString name, Field field, String lock) {
        super(key, name);
        this.field = field;
        this.lock = lock;
    }

    public Field getField() {
        return field;
    }

    public String getLock() {
        return lock;
    }

    /** The display format the json's "advFormatString" gives; null when none. */
    public String getAdvFormatString() {
        return (String) get("advFormatString");
    }

    /** A field control; the json's "visible" gives the statuses it shows in as bits (0 for none), every one by default. */
    @Override
    public Control buildRuntimeControl() {
        FieldEdit edit = new FieldEdit();
        edit.setKey(getKey());
        edit.setVisibleIntegerVal(get("visible") == null ? Control.ALL_STATUSES : ((Number) get("visible")).intValue());
        return edit;
    }
}
