/*
 * Builds the style (its margin) of a control made at run time, fluently:
 * StyleBuilder.createStyleBuilder().withMargin("0px", "5px", "5px", "5px").build().
 */
package kd.hr.hspm.business.util;

import kd.bos.metadata.form.Margin;
import kd.bos.metadata.form.Style;

public final class StyleBuilder {

    private final Style style = new Style();

    private StyleBuilder() {
    }

    public static StyleBuilder createStyleBuilder() {
        return new StyleBuilder();
    }

    /** The margin on each side, in the CSS order: top, right, bottom, left. */
    public StyleBuilder withMargin(String top, String right, String bottom, String left) {
        Margin margin = new Margin();
        margin.setTop(top);
        margin.setRight(right);
        margin.setBottom(bottom);
        margin.setLeft(left);
        style.setMargin(margin);
        return this;
    }

    public Style build() {
        return style;
    }
}
