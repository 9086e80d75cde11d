// Stand-in for the host platform's FilterContainer: a list's filter panel, holding the values the user chose (host.Runner's "filter" action).
package kd.bos.filter;

import java.util.Arrays;
import java.util.List;

import kd.bos.entity.filter.FilterKeyValue;
import kd.bos.entity.filter.FilterKeyValueCollection;
import kd.bos.entity.filter.FilterValues;
import kd.bos.form.control.Control;

public class FilterContainer extends Control {

    private final FilterValues cachedFilterValues = new FilterValues();

    public FilterValues getCachedFilterValues() {
        return cachedFilterValues;
    }

    /** The stand-in's own: the user picks values for a field in the panel's other filters; a row names the field, then its values. */
    public void addOtherFilter(String fieldName, List<Object> values) {
        FilterKeyValueCollection row = new FilterKeyValueCollection();
        row.getFilterKeyValues().add(new FilterKeyValue("FieldName", Arrays.asList((Object) fieldName)));
        row.getFilterKeyValues().add(new FilterKeyValue("value", values));
        cachedFilterValues.getOtherFilterValues().getFilterValueCollection().add(row);
    }
}
