// Stand-in for the host platform's Tab: a tab control whose pages are those the form json lists under "tabs", else its TabPage controls; activeTab makes a page current (shown), selectTab does and selects it as a user's selection does, which makes it current and is told to the tab select listeners.
package kd.bos.form.container;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

import kd.bos.form.control.Control;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.mvc.form.FormView;

public class Tab extends Container {

    private String currentTab;
    private final List<TabSelectListener> tabSelectListeners = new ArrayList<>();

    /** The pages: those the form json lists for the tab under "tabs" ({"tab": ["page", ...]}), else the controls it names as TabPage. */
    @Override
    public List<Control> getItems() {
        List<Control> pages = new ArrayList<>();
        JSONObject tabs = ((FormView) getView()).form.getJSONObject("tabs");
        if (tabs != null && tabs.getJSONArray(getKey()) != null) {
            tabs.getJSONArray(getKey()).forEach(page -> pages.add(getView().getControl((String) page)));
            return pages;
        }
        JSONObject controls = ((FormView) getView()).form.getJSONObject("controls");
        for (String key : controls.keySet()) {
            Control control = getView().getControl(key);
            if (control instanceof TabPage) {
                pages.add(control);
            }
        }
        return pages;
    }

    /** The page the user sees; the first page until another is activated. */
    public String getCurrentTab() {
        if (currentTab == null && !getItems().isEmpty()) {
            currentTab = getItems().get(0).getKey();
        }
        return currentTab;
    }

    public void activeTab(String tabKey) {
        currentTab = tabKey;
        ((FormView) getView()).show("tab " + getKey() + " activates " + tabKey);
    }

    public void addTabSelectListener(TabSelectListener listener) {
        tabSelectListeners.add(listener);
    }

    /** Shows the page chosen, which the client then selects: the tab select listeners are told. */
    public void selectTab(String tabKey) {
        activeTab(tabKey);
        ((FormView) getView()).show("tab " + getKey() + " selects " + tabKey);
        fireTabSelected(tabKey);
    }

    /** The stand-in's own: a user selects a tab page, which becomes current; the tab select listeners are told. */
    public void fireTabSelected(String tabKey) {
        currentTab = tabKey;
        TabSelectEvent event = new TabSelectEvent(this, tabKey);
        tabSelectListeners.forEach(listener -> listener.tabSelected(event));
    }
}
