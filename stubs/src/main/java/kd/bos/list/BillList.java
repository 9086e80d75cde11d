// Stand-in for the host platform's BillList: the list control of a list form: its selected and listed rows and the filters it adds to the list's query.
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.filter.FilterParameter;
import kd.bos.form.control.Control;
import kd.bos.mvc.list.ListView;

public class BillList extends Control {

    private ListView listView() {
        return (ListView) getView();
    }

    public ListSelectedRowCollection getSelectedRows() {
        return listView().getSelectedRows();
    }

    /** The row with the focus, or null. */
    public ListSelectedRow getCurrentSelectedRowInfo() {
        return listView().getFocusRowPkId() == null ? null : new ListSelectedRow(listView().getFocusRowPkId());
    }

    /** All rows the list shows now. */
    public ListSelectedRowCollection getCurrentListAllRowCollection() {
        ListSelectedRowCollection rows = new ListSelectedRowCollection();
        listView().listedRows().forEach(row -> rows.add(new ListSelectedRow(row.getPkValue())));
        return rows;
    }

    /** The list's filter parameter: the filters set on it last, none at first. */
    public FilterParameter getFilterParameter() {
        FilterParameter filterParameter = new FilterParameter();
        filterParameter.getQFilters().addAll(listView().getExtraFilters("filterParameter"));
        return filterParameter;
    }

    public void setFilterParameter(FilterParameter filterParameter) {
        listView().setExtraFilters("filterParameter", filterParameter.getQFilters());
    }

    public void setQueryFilterParameter(FilterParameter queryFilterParameter) {
        listView().setExtraFilters("queryFilterParameter", queryFilterParameter.getQFilters());
    }

    public void refresh() {
        listView().refresh();
    }
}
