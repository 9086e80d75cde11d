// Stand-in for the host platform's Padding: the padding of a control's style; only the side the plug-ins set.
package kd.bos.metadata.form;

public class Padding {

    private String left;

    public String getLeft() {
        return left;
    }

    public void setLeft(String left) {
        this.left = left;
    }
}
