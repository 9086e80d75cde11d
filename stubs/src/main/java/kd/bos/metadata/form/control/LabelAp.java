// Stand-in for the host platform's LabelAp: the metadata of a label.
package kd.bos.metadata.form.control;

import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.metadata.form.ControlAp;

public class LabelAp extends ControlAp<LabelAp> {

    @Override
    public Control buildRuntimeControl() {
        Label label = new Label();
        label.setKey(getKey());
        return label;
    }

    public void setLabelStyle(String labelStyle) {
        set("labelStyle", labelStyle);
    }

    public void setFontSize(int fontSize) {
        set("fontSize", fontSize);
    }
}
