// Stand-in for the host platform's BeforeAttachmentUploadListener: told before a file is uploaded to an attachment control.
package kd.bos.form.control.events;

public interface BeforeAttachmentUploadListener {

    void beforeAttachmentUpload(BeforeAttachmentUploadEvent evt);
}
