// Stand-in for the host platform's Tab: a tab container; its pages are listed under "tabs" in the form json and the first is
// current until another is made active; the page made active is shown, and tab select listeners are told of selections.
package kd.bos.form.container;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.Control;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.mvc.form.FormView;

public class Tab extends Control {

    private final List<TabSelectListener> listeners = new ArrayList<>();
    private String currentTab;

    public void addTabSelectListener(TabSelectListener listener) {
        listeners.add(listener);
    }

    public String getCurrentTab() {
        FormView view = (FormView) getView();
        if (currentTab == null && view.form.getJSONObject("tabs") != null && view.form.getJSONObject("tabs").getJSONArray(getKey()) != null) {
            return view.form.getJSONObject("tabs").getJSONArray(getKey()).getString(0);
        }
        return currentTab;
    }

    public void activeTab(String tabKey) {
        currentTab = tabKey;
        ((FormView) getView()).show("tab " + getKey() + " = " + tabKey);
    }

    /** The stand-in's own: the user selects a page. */
    public void fireTabSelected(String tabKey) {
        currentTab = tabKey;
        listeners.forEach(listener -> listener.tabSelected(new TabSelectEvent(this, tabKey)));
    }
}
