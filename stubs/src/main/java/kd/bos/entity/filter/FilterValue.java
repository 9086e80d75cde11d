// Stand-in for the host platform's FilterValue: the rows of one section of a filter panel.
package kd.bos.entity.filter;

import java.util.ArrayList;
import java.util.List;

public class FilterValue {

    private final List<FilterKeyValueCollection> filterValueCollection = new ArrayList<>();

    public List<FilterKeyValueCollection> getFilterValueCollection() {
        return filterValueCollection;
    }
}
