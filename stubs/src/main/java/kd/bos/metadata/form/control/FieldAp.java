// Stand-in for the host platform's FieldAp: the metadata of a field's control.
package kd.bos.metadata.form.control;

import kd.bos.form.control.Control;
import kd.bos.form.field.FieldEdit;
import kd.bos.metadata.entity.commonfield.PictureField;
import kd.bos.metadata.form.ControlAp;

public class FieldAp extends ControlAp<FieldEdit> {

    public void setField(PictureField field) {
        props.put("field", field.getKey());
    }

    @Override
    protected Control newControl() {
        return new FieldEdit();
    }
}
