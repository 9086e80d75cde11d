// Stand-in for the host platform's AttachmentProp: an attachment field's property, with the most files it holds (0: no limit).
package kd.bos.entity.property;

public class AttachmentProp {

    private int maxAtmCount;

    public int getMaxAtmCount() {
        return maxAtmCount;
    }

    public void setMaxAtmCount(int maxAtmCount) {
        this.maxAtmCount = maxAtmCount;
    }
}
