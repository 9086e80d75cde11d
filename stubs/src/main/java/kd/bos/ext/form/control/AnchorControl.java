// Stand-in for the host platform's AnchorControl: a bar of anchors that jump to parts of the page; the items added are shown.
package kd.bos.ext.form.control;

import java.util.List;

import kd.bos.entity.AnchorItems;
import kd.bos.form.control.Control;
import kd.bos.mvc.form.FormView;

public class AnchorControl extends Control {

    public void addItems(List<AnchorItems> items) {
        ((FormView) getView()).show("anchors " + getKey() + ": " + items);
    }
}
