// Stand-in for the host platform's SetFilterEvent: a list about to query; plug-ins add filters to narrow its rows.
package kd.bos.form.events;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.orm.query.QFilter;

public class SetFilterEvent extends EventObject {

    private final List<QFilter> qFilters = new ArrayList<>();

    public SetFilterEvent(Object source) {
        super(source);
    }

    public List<QFilter> getQFilters() {
        return qFilters;
    }

    private List<QFilter> customQFilters = new ArrayList<>();

    public List<QFilter> getCustomQFilters() {
        return customQFilters;
    }

    public void setCustomQFilters(List<QFilter> customQFilters) {
        this.customQFilters = customQFilters;
    }

    /** The filters the list queries with, merged: those it was opened with and those the plug-ins set so far. */
    public List<QFilter> getMergeQFilters() {
        List<QFilter> merged = new ArrayList<>(qFilters);
        merged.addAll(customQFilters);
        return merged;
    }

    private String orderBy;

    /** The order the list's rows are listed in: "field [asc|desc], ..."; null for the store's order. */
    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }
}
