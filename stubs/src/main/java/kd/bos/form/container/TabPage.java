// Stand-in for the host platform's TabPage: a page of a tab control; the caption set is shown.
package kd.bos.form.container;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.control.Control;
import kd.bos.mvc.form.FormView;

public class TabPage extends Control {

    public void setText(LocaleString text) {
        ((FormView) getView()).show("tab page " + getKey() + " = " + text.getLocaleValue());
    }
}
