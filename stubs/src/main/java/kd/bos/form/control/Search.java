// Stand-in for the host platform's Search: a search box; its enter listeners are told of what the user searches.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.control.events.SearchEnterListener;

public class Search extends Control {

    private final List<SearchEnterListener> enterListeners = new ArrayList<>();

    public void addEnterListener(SearchEnterListener listener) {
        enterListeners.add(listener);
    }

    /** The stand-in's own: the user enters a search over the fields given. */
    public void fireSearch(List<Map<String, Object>> searchFields) {
        SearchEnterEvent event = new SearchEnterEvent(this, searchFields);
        enterListeners.forEach(listener -> listener.search(event));
    }

    /** The stand-in's own: the user enters a text. */
    public void fireSearch(String text) {
        SearchEnterEvent event = new SearchEnterEvent(this, text);
        enterListeners.forEach(listener -> listener.search(event));
    }
}
