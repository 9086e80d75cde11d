// Stand-in for the host platform's LabelAp: the metadata of a label.
package kd.bos.metadata.form.control;

import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.metadata.form.ControlAp;

public class LabelAp extends ControlAp<Label> {

    public void setLineHeight(String lineHeight) {
        props.put("lineHeight", lineHeight);
    }

    public void setAutoTextWrap(boolean wrap) {
        props.put("autoTextWrap", wrap);
    }

    public void setClickable(boolean clickable) {
        props.put("clickable", clickable);
    }

    public void setLabelStyle(String labelStyle) {
        props.put("labelStyle", labelStyle);
    }

    public void setRadius(String radius) {
        props.put("radius", radius);
    }

    @Override
    protected Control newControl() {
        return new Label();
    }
}
