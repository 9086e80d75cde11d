// Stand-in for the host platform's Vector: an icon that can be clicked; the tips added to it are shown.
package kd.bos.form.control;

import kd.bos.entity.Tips;
import kd.bos.mvc.form.FormView;

public class Vector extends Control {

    /** Shows the tip added. */
    public void addTips(Tips tips) {
        ((FormView) getView()).show("tips " + getKey() + ": " + tips.getContent());
    }
}
