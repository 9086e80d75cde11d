// Stand-in for the host platform's TabAp: the metadata of a tab strip; its items are tab pages.
package kd.bos.metadata.form.container;

import kd.bos.metadata.form.ContainerAp;

public class TabAp extends ContainerAp {

    public void setScrollToTopFixed(boolean scrollToTopFixed) {
        set("scrollToTopFixed", scrollToTopFixed);
    }
}
