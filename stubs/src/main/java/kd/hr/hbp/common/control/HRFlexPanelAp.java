// Replacement for the hbp module's HRFlexPanelAp: a builder of flex panel metadata.
package kd.hr.hbp.common.control;

import kd.bos.metadata.form.container.FlexPanelAp;

public final class HRFlexPanelAp {

    private HRFlexPanelAp() {
    }

    public static final class Builder {

        private final FlexPanelAp panel = new FlexPanelAp();

        public Builder(String key) {
            panel.setId(key);
            panel.setKey(key);
        }

        public Builder setWrap(boolean wrap) {
            panel.set("wrap", wrap);
            return this;
        }

        public Builder setDirection(String direction) {
            panel.set("direction", direction);
            return this;
        }

        public Builder setAlignContent(String alignContent) {
            panel.set("alignContent", alignContent);
            return this;
        }

        public Builder setAlignItems(String alignItems) {
            panel.set("alignItems", alignItems);
            return this;
        }

        public Builder setJustifyContent(String justifyContent) {
            panel.set("justifyContent", justifyContent);
            return this;
        }

        public Builder setWidth(String width) {
            panel.set("width", width);
            return this;
        }

        public Builder setHeight(String height) {
            panel.set("height", height);
            return this;
        }

        public FlexPanelAp build() {
            return panel;
        }
    }
}
