// Stand-in for the host platform's Tab: a tab strip; the page it selects is shown, a user's selection is told to its listeners.
package kd.bos.form.container;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.mvc.form.FormView;

public class Tab extends Container {

    private final List<TabSelectListener> tabSelectListeners = new ArrayList<>();

    public void addTabSelectListener(TabSelectListener listener) {
        tabSelectListeners.add(listener);
    }

    public void selectTab(String tabKey) {
        ((FormView) getView()).show("tab " + getKey() + " selects " + tabKey);
    }

    /** The stand-in's own: a user selects a tab page. */
    public void fireTabSelected(String tabKey) {
        TabSelectEvent event = new TabSelectEvent(this, tabKey);
        tabSelectListeners.forEach(listener -> listener.tabSelected(event));
    }
}
