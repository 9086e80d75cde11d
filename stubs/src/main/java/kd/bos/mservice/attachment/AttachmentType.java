// Stand-in for the host platform's AttachmentType: where an attachment sits: a panel, a field, or a plain url.
package kd.bos.mservice.attachment;

public enum AttachmentType {
    attachmentpanel, attachmentfield, attachmenturl
}
