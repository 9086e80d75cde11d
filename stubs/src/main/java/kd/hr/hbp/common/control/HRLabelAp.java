// Replacement for the hbp module's HRLabelAp: builds the metadata of a label.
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

        public LabelAp build() {
            return (LabelAp) ap;
        }
    }
}
