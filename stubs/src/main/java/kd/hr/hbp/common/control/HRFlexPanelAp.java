// Replacement for the hbp module's HRFlexPanelAp: a builder of flex panel metadata.
package kd.hr.hbp.common.control;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.metadata.form.container.FlexPanelAp;

public final class HRFlexPanelAp {

    private HRFlexPanelAp() {
    }

    /** Builds a flex panel's metadata; its id is its key. */
    public static class Builder extends HRControlAp.Builder {

        public Builder(String key) {
            super(withId(key), key);
        }

        private static FlexPanelAp withId(String key) {
            FlexPanelAp panel = new FlexPanelAp();
            panel.setId(key);
            return panel;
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

        public Builder setHeight(String height) {
            ap.setHeight(new LocaleString(height));
            return this;
        }

        public Builder setDirection(String direction) {
            panel().setDirection(direction);
            return this;
        }

        public Builder setAlignContent(String alignContent) {
            ap.set("alignContent", alignContent);
            return this;
        }

        public Builder setAlignItems(String alignItems) {
            panel().setAlignItems(alignItems);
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
