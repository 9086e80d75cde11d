// Stand-in for the host platform's LabelAp: the metadata of a label.
package kd.bos.metadata.form.control;

import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.metadata.form.ControlAp;

public class LabelAp extends ControlAp<LabelAp> {

    public void setLineHeight(String lineHeight) {
        set("lineHeight", lineHeight);
    }

    public void setAutoTextWrap(boolean wrap) {
        set("autoTextWrap", wrap);
    }

    public void setClickable(boolean clickable) {
        set("clickable", clickable);
    }

    public void setLabelStyle(String labelStyle) {
        set("labelStyle", labelStyle);
    }

    public void setRadius(String radius) {
        set("radius", radius);
    }

    @Override
    protected Control newControl() {
        return new Label();
    }
}
