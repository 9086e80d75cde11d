/*
 * Drives the assignment list. New, modify and view are sent to a page built by
 * ERManFileAttEditViewHandlerFactory instead of the list's default forms. The parent, or the list
 * itself, is refreshed after closing or after a delete. The redirect in beforeDoOperation happens
 * only when the home page is the "hspm_ermanfilereform" form. Double-clicking a row always opens
 * the handler's page in modify mode for the home page's form id.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import java.util.Arrays;
import java.util.List;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.IFormView;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.events.ListRowClickEvent;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.sdk.hr.hspm.business.internal.file.handler.ERManFileAttEditViewHandlerFactory;
import kd.sdk.hr.hspm.common.utils.PageCacheUtils;

/**
 * 任职经历插件
 */
public final class FileManageAssignmentMagListPlugin extends HRDataBaseList {

    /**
     * Only these operation keys are redirected by dealErManfileOp; every other operation runs
     * normally.
     */
    private static final List<String> OPERATE_KEY_LIST = Arrays.asList("modify", "new", "view");

    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        // Closing the list refreshes the parent so it shows changes made here.
        super.beforeClosed(e);
        IFormView parentView = this.getView().getParentView();
        if (parentView != null) {
            parentView.invokeOperation("refresh");
            this.getView().sendFormAction(parentView);
        }
    }

    @Override
    public void listRowDoubleClick(ListRowClickEvent evt) {
        super.listRowDoubleClick(evt);
        ListSelectedRowCollection listSelectedRowCollection = evt.getListSelectedRowCollection();
        // An empty selection falls through to the default double-click behaviour.
        if (listSelectedRowCollection.isEmpty()) {
            return;
        }
        String formId = PageCacheUtils.getHomePage(this.getView()).getFormShowParameter().getFormId();
        long pkId = (Long) evt.getCurrentListSelectedRow().getPrimaryKeyValue();
        ERManFileAttEditViewHandlerFactory.getHandler(this, pkId, formId, "modify").showPage();
        // Cancelling stops the default edit form from also opening.
        evt.setCancel(true);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        String formId = PageCacheUtils.getHomePage(this.getView()).getFormShowParameter().getFormId();
        if ("hspm_ermanfilereform".equals(formId)) {
            dealErManfileOp(args);
        }
    }

    /**
     * 删除成功后刷新列表
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        if ("delete".equals(afterDoOperationEventArgs.getOperateKey())){
            OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
            // Only a successful delete refreshes the list; sendFormAction then sends the refresh
            // to the client.
            if (operationResult != null && operationResult.isSuccess()) {
                this.getView().invokeOperation("refresh");
                this.getView().sendFormAction(this.getView());
            }
        }
    }


    /**
     * 人员档案新增、编辑、查看
     */
    private void dealErManfileOp(BeforeDoOperationEventArgs args) {
        FormOperate source = (FormOperate) args.getSource();
        String key = source.getOperateKey();
        if (OPERATE_KEY_LIST.contains(key)) {
            // A new record has no key yet, so 0 is passed. Modify and view use the focused row's
            // primary key, which must be a Long.
            long pkId = "new".equals(key) ? 0L : (Long) source.getListFocusRow().getPrimaryKeyValue();
            ERManFileAttEditViewHandlerFactory.getHandler(this, pkId, "hspm_ermanfilereform", key).showPage();
            // Cancelling the operation stops the standard form from also opening.
            args.setCancel(true);
        }
    }
}
