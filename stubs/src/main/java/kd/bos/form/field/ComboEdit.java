// Stand-in for the host platform's ComboEdit: a combo field; the options set are shown.
package kd.bos.form.field;

import java.util.List;

import kd.bos.form.control.Control;
import kd.bos.mvc.form.FormView;

public class ComboEdit extends Control {

    public void setComboItems(List<ComboItem> items) {
        ((FormView) getView()).show("combo " + getKey() + ": " + items);
    }
}
