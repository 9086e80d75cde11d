// Stand-in for the host platform's FlexPanelAp: the metadata of a flex panel.
package kd.bos.metadata.form.container;

import kd.bos.metadata.form.ContainerAp;

/**
 * These settings can only be set here; they go into the generic property map and can be read back
 * only through get.
 */
public class FlexPanelAp extends ContainerAp<FlexPanelAp> {

    public void setWrap(boolean wrap) {
        set("wrap", wrap);
    }

    public void setDirection(String direction) {
        set("direction", direction);
    }

    public void setJustifyContent(String justifyContent) {
        set("justifyContent", justifyContent);
    }

    public void setAlignItems(String alignItems) {
        set("alignItems", alignItems);
    }

    public void setOverflow(String overflow) {
        set("overflow", overflow);
    }

    public void setAlignContent(String alignContent) {
        set("alignContent", alignContent);
    }
}
