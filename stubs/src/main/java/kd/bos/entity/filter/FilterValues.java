// Stand-in for the host platform's FilterValues: the values a filter panel holds; the stand-in keeps its "other filters" section.
package kd.bos.entity.filter;

public class FilterValues {

    private final FilterValue otherFilterValues = new FilterValue();

    public FilterValue getOtherFilterValues() {
        return otherFilterValues;
    }
}
