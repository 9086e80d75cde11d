// Stand-in for the host platform's SearchEnterEvent: a search entered in a search box (the source): the fields searched with their values, or the text entered.
package kd.bos.form.control.events;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

public class SearchEnterEvent extends EventObject {

    private final List<Map<String, Object>> searchFields;
    private final String text;

    public SearchEnterEvent(Object source, List<Map<String, Object>> searchFields) {
        super(source);
        this.searchFields = searchFields;
        this.text = null;
    }

    public SearchEnterEvent(Object source, String text) {
        super(source);
        this.searchFields = null;
        this.text = text;
    }

    /** Each entry names fields under "fieldName" and the texts searched for under "value". */
    public List<Map<String, Object>> getSearchFields() {
        return searchFields;
    }

    public String getText() {
        return text;
    }
}
