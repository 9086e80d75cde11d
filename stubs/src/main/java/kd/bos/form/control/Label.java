// Stand-in for the host platform's Label: a text on a form; the text set is shown.
package kd.bos.form.control;

import kd.bos.mvc.form.FormView;

public class Label extends Control {

    public void setText(String text) {
        ((FormView) getView()).show("label " + getKey() + " = " + text);
    }
}
