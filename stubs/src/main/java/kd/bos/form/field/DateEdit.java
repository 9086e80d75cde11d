// Stand-in for the host platform's DateEdit: a date field; a tip added to it is shown.
package kd.bos.form.field;

import kd.bos.entity.Tips;
import kd.bos.form.control.Control;
import kd.bos.mvc.form.FormView;

public class DateEdit extends Control {

    public void addTips(Tips tips) {
        ((FormView) getView()).show("tips " + getKey() + ": " + tips);
    }
}
