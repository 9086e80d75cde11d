/*
 * After a successful "historyrecord" operation, opens the hspm_assignmentmag_ly list as an 814 by
 * 388 pixel modal. The list shows only rows whose assignment equals the current record's id. The
 * same id goes in the "assignment.id" custom parameter, which FileManageAssignmentMagEditPlugin
 * reads from its parent view to preset the assignment of a new record.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

/**
 * 任职经历编辑插件
 */
public final class FileManageAssignmentEditPlugin extends HRDataBaseEdit {

    private static final String HISTORY_RECORD_OP = "historyrecord";

    private static final String PAGE_HSPM_ASSIGNMENTMAG_LY = "hspm_assignmentmag_ly";


    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        // A null result or a failed operation returns before any dialog opens.
        if (HRObjectUtils.isEmpty(afterDoOperationEventArgs.getOperationResult()) || !afterDoOperationEventArgs.getOperationResult().isSuccess()) return;
        if (HISTORY_RECORD_OP.equals(afterDoOperationEventArgs.getOperateKey())) {
            ListShowParameter listShowParameter = new ListShowParameter();
            listShowParameter.setBillFormId(PAGE_HSPM_ASSIGNMENTMAG_LY);
            listShowParameter.getOpenStyle().setShowType(ShowType.Modal);
            StyleCss styleCss = new StyleCss();
            styleCss.setWidth("814px");
            styleCss.setHeight("388px");
            listShowParameter.getOpenStyle().setInlineStyleCss(styleCss);
            ListFilterParameter listFilterParameter = new ListFilterParameter();
            QFilter qFilter = new QFilter("assignment", "=", getModel().getValue("id"));
            listFilterParameter.getQFilters().add(qFilter);
            listShowParameter.setListFilterParameter(listFilterParameter);
            listShowParameter.setCustomParam("assignment.id",getModel().getValue("id"));
            // The parent's pending changes are sent to the client before the modal list is shown.
            this.getView().sendFormAction(this.getView().getParentView());
            this.getView().showForm(listShowParameter);
        }
    }

}
