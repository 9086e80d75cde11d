// Stand-in for the host platform's AttachmentField: a field that holds attachments.
package kd.bos.metadata.entity.commonfield;

public class AttachmentField extends Field {
}
