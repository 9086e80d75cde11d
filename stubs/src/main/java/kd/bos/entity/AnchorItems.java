// Stand-in for the host platform's AnchorItems: an anchor: its caption and the key of the control it jumps to.
package kd.bos.entity;

public class AnchorItems {

    private String target;
    private String caption;

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    @Override
    public String toString() {
        return caption + "->" + target;
    }
}
