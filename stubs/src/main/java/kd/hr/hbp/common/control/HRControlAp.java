// Replacement for the hbp module's HRControlAp: the base of the builders of control metadata, with margins and paddings.
package kd.hr.hbp.common.control;

import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.Margin;
import kd.bos.metadata.form.Padding;
import kd.bos.metadata.form.Style;

public abstract class HRControlAp {

    private HRControlAp() {
    }

    /** Builds one control's metadata. */
    public abstract static class Builder {

        protected final ControlAp<?> ap;
        private Style style;
        private Margin margin;
        private Padding padding;

        protected Builder(ControlAp<?> ap, String key) {
            this.ap = ap;
            ap.setKey(key);
        }

        private Style style() {
            if (style == null) {
                style = new Style();
                ap.setStyle(style);
            }
            return style;
        }

        protected Margin margin() {
            if (margin == null) {
                margin = new Margin();
                style().setMargin(margin);
            }
            return margin;
        }

        protected Padding padding() {
            if (padding == null) {
                padding = new Padding();
                style().setPadding(padding);
            }
            return padding;
        }

        public Builder setMarginTop(String marginTop) {
            margin().setTop(marginTop);
            return this;
        }

        public Builder setMarginBottom(String marginBottom) {
            margin().setBottom(marginBottom);
            return this;
        }

        public Builder setPaddingTop(String paddingTop) {
            padding().setTop(paddingTop);
            return this;
        }

        public Builder setPaddingBottom(String paddingBottom) {
            padding().setBottom(paddingBottom);
            return this;
        }
    }
}
