// Stand-in for the host platform's FieldType: the kind of control an attachment action came from.
package kd.bos.mservice.attachment;

public enum FieldType {
    AttachmentPanel, AttachmentField, Button
}
