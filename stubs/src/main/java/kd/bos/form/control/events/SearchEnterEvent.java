// Stand-in for the host platform's SearchEnterEvent: a search entered in a search box (the source): the fields searched with their values.
package kd.bos.form.control.events;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

public class SearchEnterEvent extends EventObject {

    private final List<Map<String, Object>> searchFields;

    public SearchEnterEvent(Object source, List<Map<String, Object>> searchFields) {
        super(source);
        this.searchFields = searchFields;
    }

    /** Each entry names fields under "fieldName" and the texts searched for under "value". */
    public List<Map<String, Object>> getSearchFields() {
        return searchFields;
    }
}
