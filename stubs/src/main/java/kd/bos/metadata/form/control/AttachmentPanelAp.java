// Stand-in for the host platform's AttachmentPanelAp: the metadata of an attachment panel.
package kd.bos.metadata.form.control;

import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Control;
import kd.bos.metadata.form.ControlAp;

public class AttachmentPanelAp extends ControlAp<AttachmentPanelAp> {

    public void setCollapsible(boolean collapsible) {
        set("collapsible", collapsible);
    }

    @Override
    protected Control newControl() {
        return new AttachmentPanel();
    }
}
