// Stand-in for the host platform's FieldAp: a field control in a form's metadata: the field it shows and the statuses it is locked in (such as "new,edit").
package kd.bos.metadata.form.control;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.control.Control;
import kd.bos.form.field.FieldEdit;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.form.ControlAp;

public class FieldAp extends ControlAp<FieldAp> {

    private Field field;
    private String lock;

    public FieldAp() {
    }

    public FieldAp(String key, LocaleString name, Field field, String lock) {
        super(key, name);
        this.field = field;
        this.lock = lock;
    }

    public Field getField() {
        return field;
    }

    public void setField(Field field) {
        this.field = field;
        set("field", field.getKey());
    }

    public String getLock() {
        return lock;
    }

    @Override
    public void setLock(String lock) {
        super.setLock(lock);
        this.lock = lock;
    }

    @Override
    protected Control newControl() {
        return new FieldEdit();
    }

    /** The display format the json's "advFormatString" gives; null when none. */
    public String getAdvFormatString() {
        return (String) get("advFormatString");
    }

    /** The field control; the json's "visible" gives the statuses it shows in as bits (0 for none), every one by default. */
    @Override
    public Control buildRuntimeControl() {
        Control control = super.buildRuntimeControl();
        if (get("visible") != null) {
            control.setVisibleIntegerVal(((Number) get("visible")).intValue());
        }
        return control;
    }
}
