/*
 * Limits the reporting-relation history list to one employee by adding an employee equality
 * filter, taken from the employee custom parameter the list was opened with, to the list's own
 * filters.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import java.util.List;

import kd.bos.entity.datamodel.events.IDataModelListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.events.ListRowClickListener;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

public final class FileManageEmpSupHisListPlugin extends HRDataBaseList implements ListRowClickListener, IDataModelListener {
    @Override
    public void setFilter(SetFilterEvent setFilterEvent) {
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        List<QFilter> qFilters = setFilterEvent.getQFilters();
        Object employee = formShowParameter.getCustomParam("employee");
        QFilter qFilter = new QFilter("employee", "=", employee);
        qFilters.add(qFilter);
    }
}
