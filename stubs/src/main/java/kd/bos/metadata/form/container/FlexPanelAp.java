// Stand-in for the host platform's FlexPanelAp: the metadata of a flex panel.
package kd.bos.metadata.form.container;

import kd.bos.form.container.Container;
import kd.bos.metadata.form.ContainerAp;

public class FlexPanelAp extends ContainerAp<Container> {

    public void setWrap(boolean wrap) {
        props.put("wrap", wrap);
    }

    public void setDirection(String direction) {
        props.put("direction", direction);
    }

    public void setJustifyContent(String justifyContent) {
        props.put("justifyContent", justifyContent);
    }

    public void setAlignItems(String alignItems) {
        props.put("alignItems", alignItems);
    }

    public void setOverflow(String overflow) {
        props.put("overflow", overflow);
    }
}
