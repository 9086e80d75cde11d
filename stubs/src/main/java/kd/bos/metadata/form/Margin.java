// Stand-in for the host platform's Margin: the margin of a control's style; only the side the plug-ins set.
package kd.bos.metadata.form;

public class Margin {

    private String top;

    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }
}
