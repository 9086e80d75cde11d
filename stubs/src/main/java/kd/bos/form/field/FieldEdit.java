// Stand-in for the host platform's FieldEdit: the control of a data field; making it required is shown.
package kd.bos.form.field;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.form.control.Control;
import kd.bos.mvc.form.FormView;

public class FieldEdit extends Control {

    public void setMustInput(boolean mustInput) {
        ((FormView) getView()).show("must input " + mustInput + ": " + getKey());
    }

    /** The field of the form's entity that the control shows. */
    public IDataEntityProperty getProperty() {
        return getView().getModel().getDataEntityType().getAllFields().get(getKey());
    }
}
