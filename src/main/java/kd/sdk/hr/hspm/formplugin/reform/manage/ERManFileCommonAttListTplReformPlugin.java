/*
 * The common plug-in of an attached information set's list on the managers' personnel file: the
 * file page opens it with the person's "employee" as custom parameter, and the list shows that
 * person's records only.
 */
package kd.sdk.hr.hspm.formplugin.reform.manage;

import kd.bos.form.events.SetFilterEvent;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

public class ERManFileCommonAttListTplReformPlugin extends HRDataBaseList {

    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
        e.getQFilters().add(new QFilter("employee", "=", this.getView().getFormShowParameter().getCustomParam("employee")));
    }
}
