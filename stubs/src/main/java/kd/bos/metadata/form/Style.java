// Stand-in for the host platform's Style: a control's padding, margin and border.
package kd.bos.metadata.form;

public class Style {

    private Padding padding;
    private Margin margin;
    private Border border;

    public Padding getPadding() {
        return padding;
    }

    public void setPadding(Padding padding) {
        this.padding = padding;
    }

    public Margin getMargin() {
        return margin;
    }

    public void setMargin(Margin margin) {
        this.margin = margin;
    }

    public Border getBorder() {
        return border;
    }

    public void setBorder(Border border) {
        this.border = border;
    }
}
