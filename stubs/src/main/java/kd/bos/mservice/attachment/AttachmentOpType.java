// Stand-in for the host platform's AttachmentOpType: what was done with an attachment.
package kd.bos.mservice.attachment;

public enum AttachmentOpType {
    Upload, Download, PreView, Delete
}
