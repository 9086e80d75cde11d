// Replacement for the hbp module's HRLabelAp: a builder of label metadata.
package kd.hr.hbp.common.control;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.metadata.form.control.LabelAp;

public final class HRLabelAp {

    private HRLabelAp() {
    }

    /** Builds a label's metadata. */
    public static class Builder extends HRControlAp.Builder {

        public Builder(String key) {
            super(new LabelAp(), key);
        }

        private LabelAp label() {
            return (LabelAp) ap;
        }

        public Builder setId(String id) {
            ap.setId(id);
            return this;
        }

        public Builder setName(String name) {
            ap.setName(new LocaleString(name));
            return this;
        }

        public Builder setGrow(int grow) {
            ap.setGrow(grow);
            return this;
        }

        public Builder setShrink(int shrink) {
            ap.setShrink(shrink);
            return this;
        }

        public Builder setForeColor(String foreColor) {
            ap.setForeColor(foreColor);
            return this;
        }

        public Builder setBackColor(String backColor) {
            ap.setBackColor(backColor);
            return this;
        }

        public Builder setFontSize(int fontSize) {
            ap.setFontSize(fontSize);
            return this;
        }

        public Builder setClickable(boolean clickable) {
            label().setClickable(clickable);
            return this;
        }

        public Builder setPaddingLeft(String left) {
            padding().setLeft(left);
            return this;
        }

        @Override
        public Builder setMarginTop(String top) {
            super.setMarginTop(top);
            return this;
        }

        public LabelAp build() {
            return label();
        }
    }
}
