// Replacement for the hbp module's HRLabelAp: a builder of label metadata.
package kd.hr.hbp.common.control;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.metadata.form.Margin;
import kd.bos.metadata.form.Padding;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.control.LabelAp;

public final class HRLabelAp {

    private HRLabelAp() {
    }

    public static final class Builder {

        private final LabelAp label = new LabelAp();
        private final Style style = new Style();

        public Builder(String key) {
            label.setKey(key);
        }

        public Builder setId(String id) {
            label.setId(id);
            return this;
        }

        public Builder setName(String name) {
            label.setName(new LocaleString(name));
            return this;
        }

        public Builder setFontSize(int fontSize) {
            label.set("fontSize", fontSize);
            return this;
        }

        public Builder setClickable(boolean clickable) {
            label.set("clickable", clickable);
            return this;
        }

        public Builder setForeColor(String foreColor) {
            label.setForeColor(foreColor);
            return this;
        }

        public Builder setPaddingLeft(String left) {
            Padding padding = new Padding();
            padding.setLeft(left);
            style.setPadding(padding);
            label.setStyle(style);
            return this;
        }

        public Builder setMarginTop(String top) {
            Margin margin = new Margin();
            margin.setTop(top);
            style.setMargin(margin);
            label.setStyle(style);
            return this;
        }

        public LabelAp build() {
            return label;
        }
    }
}
