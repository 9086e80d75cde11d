// Stand-in for the host platform's MulEmployeeEdit: a multi-select employee picker field; a click opens the picker, shown with its filter.
package kd.bos.ext.hr.metadata.edit;

import kd.bos.form.control.Control;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;

public class MulEmployeeEdit extends Control {

    private QFilter qFilter;

    public void setQFilter(QFilter qFilter) {
        this.qFilter = qFilter;
    }

    /** Opens the picker; the picks come back as the field's value ("set <field> [id,...]"). */
    public void click() {
        ((FormView) getView()).show("picker " + getKey() + " opened" + (qFilter == null ? "" : ", filter " + qFilter));
    }
}
