// Stand-in for the host platform's Style: a control's border, margin and padding.
package kd.bos.metadata.form;

public class Style {

    private Border border;
    private Margin margin;
    private Padding padding;

    public void setBorder(Border border) {
        this.border = border;
    }

    public void setMargin(Margin margin) {
        this.margin = margin;
    }

    public void setPadding(Padding padding) {
        this.padding = padding;
    }

    @Override
    public String toString() {
        return (border == null ? "" : border + " ") + (margin == null ? "" : margin + " ") + (padding == null ? "" : padding);
    }
}
