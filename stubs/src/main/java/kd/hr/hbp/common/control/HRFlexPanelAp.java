// Replacement for the hbp module's HRFlexPanelAp: builds the metadata of a flex panel.
package kd.hr.hbp.common.control;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.metadata.form.container.FlexPanelAp;

public final class HRFlexPanelAp {

    private HRFlexPanelAp() {
    }

    /** Builds a flex panel's metadata. */
    public static class Builder extends HRControlAp.Builder {

        public Builder(String key) {
            super(new FlexPanelAp(), key);
        }

        private FlexPanelAp panel() {
            return (FlexPanelAp) ap;
        }

        public Builder setName(String name) {
            ap.setName(new LocaleString(name));
            return this;
        }

        public Builder setWrap(boolean wrap) {
            panel().setWrap(wrap);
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

        public Builder setWidth(String width) {
            ap.setWidth(new LocaleString(width));
            return this;
        }

        public Builder setDirection(String direction) {
            panel().setDirection(direction);
            return this;
        }

        public Builder setJustifyContent(String justifyContent) {
            panel().setJustifyContent(justifyContent);
            return this;
        }

        public FlexPanelAp build() {
            return panel();
        }
    }
}
