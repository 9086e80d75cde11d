// Stand-in for the host platform's AttachmentEdit: an attachment field; opening its upload view for an entry row is shown.
package kd.bos.form.field;

import kd.bos.form.control.Control;
import kd.bos.mvc.form.FormView;

public class AttachmentEdit extends Control {

    public void openEntryUploadView(int row, boolean readOnly) {
        ((FormView) getView()).show("upload view " + getKey() + " row " + row + (readOnly ? " read-only" : ""));
    }
}
