// Stand-in for the host platform's BeforeAttachmentUploadEvent: a file about to be uploaded to an attachment control (the source).
package kd.bos.form.control.events;

import java.util.EventObject;

public class BeforeAttachmentUploadEvent extends EventObject {

    public BeforeAttachmentUploadEvent(Object source) {
        super(source);
    }
}
