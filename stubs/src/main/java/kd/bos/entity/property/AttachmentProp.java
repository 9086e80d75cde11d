// Stand-in for the host platform's AttachmentProp: an attachment field's property (holds bd_attachment rows), with the most files it holds (0: no limit).
package kd.bos.entity.property;

import kd.bos.dataentity.entity.LocaleString;

public class AttachmentProp extends FieldProp {

    private int maxAtmCount;

    public AttachmentProp() {
        this("attachment", new LocaleString("attachment"));
    }

    public AttachmentProp(String name, LocaleString displayName) {
        super(name, displayName);
    }

    public int getMaxAtmCount() {
        return maxAtmCount;
    }

    public void setMaxAtmCount(int maxAtmCount) {
        this.maxAtmCount = maxAtmCount;
    }
}
