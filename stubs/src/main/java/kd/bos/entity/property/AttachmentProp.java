// Stand-in for the host platform's AttachmentProp: a field that holds attachments (bd_attachment rows).
package kd.bos.entity.property;

public class AttachmentProp extends FieldProp {

    public AttachmentProp(String name, String displayName) {
        super(name, displayName);
    }
}
