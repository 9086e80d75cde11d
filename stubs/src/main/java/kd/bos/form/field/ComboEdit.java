// Stand-in for the host platform's ComboEdit: a drop-down field; the options set and making it required are shown.
package kd.bos.form.field;

import java.util.List;

import kd.bos.form.control.Control;
import kd.bos.mvc.form.FormView;

public class ComboEdit extends Control {

    public void setComboItems(List<ComboItem> items) {
        ((FormView) getView()).show("combo " + getKey() + ": " + items);
    }

    public void setMustInput(boolean mustInput) {
        ((FormView) getView()).show("must input " + mustInput + ": " + getKey());
    }
}
