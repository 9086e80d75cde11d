// Stand-in for the host platform's FieldEdit: the control of a data field.
package kd.bos.form.field;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.form.control.Control;

public class FieldEdit extends Control {

    /** The field of the form's entity that the control shows. */
    public IDataEntityProperty getProperty() {
        return getView().getModel().getDataEntityType().getAllFields().get(getKey());
    }
}
