/*
 * List plugin for reporting relations that puts a confirmation in front of expiry. The
 * donothing_expire button never runs itself: with exactly one row selected it opens an OK/Cancel
 * prompt. The prompt's callback then invokes the real expire operation and refreshes the list when
 * it succeeds. Any child form closing also reloads the list.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.ListView;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

/**
 * @description 汇报关系单据-列表插件
 */
public final class FileManageEmpSupListPlugin extends HRDataBaseList {
    private static final Log logger = LogFactory.getLog(FileManageEmpSupListPlugin.class);
    /** 失效按钮操作标识 */
    private static final String DONOTHING_EXPIRE = "donothing_expire";
    /**
     * Operation actually run once the user confirms the prompt.
     */
    private static final String OP_EXPIRE = "expire";
    /** 失效汇报关系确认弹框回调id */
    private static final String CALLBACK_EXPIRE = "ExpireCallBack";

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate) args.getSource();
        String operateKey = operate.getOperateKey();
        // Only the expire button is handled; every other key reaches default and proceeds
        // normally.
        switch (operateKey) {
            case DONOTHING_EXPIRE:
                // 仅支持单行失效，选中一行时弹框确认
                if (getView() instanceof ListView) {
                    ListView listView = (ListView) getView();
                    ListSelectedRowCollection selectedRows = listView.getSelectedRows();
                    int selectedCount = selectedRows.size();
                    // Zero selected rows shows nothing, two or more shows an error notification,
                    // and exactly one opens the prompt.
                    if (selectedCount == 1) {
                        this.getView().showConfirm(ResManager.loadKDString("失效选中的汇报关系后将无法恢复，确认"
                                        + "失效？", "FileManageEmpSupListPlugin_0",
                                "hr-hspm-formplugin", new Object[0]),
                                MessageBoxOptions.OKCancel, ConfirmTypes.Default,
                                new ConfirmCallBackListener(CALLBACK_EXPIRE, this));
                    } else if (selectedCount > 1) {
                        this.getView().showErrorNotification(
                                ResManager.loadKDString("不支持批量失效，请选择一行数据。"
                                , "FileManageEmpSupListPlugin_1", "hr-hspm-formplugin",
                                new Object[0]));
                    }
                    // Cancelled in all three cases, so the button operation never executes; expiry
                    // only happens through confirmCallBack.
                    args.setCancel(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);

        // Reloads after any child form closes, whatever its action id or return data.
        this.reload();
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        MessageBoxResult result = messageBoxClosedEvent.getResult();
        // 不是点击【是】则不执行
        if (!MessageBoxResult.Yes.equals(result) && !MessageBoxResult.OK.equals(result)) {
            return;
        }
        String key = messageBoxClosedEvent.getCallBackId();
        if (HRStringUtils.equals(CALLBACK_EXPIRE, key)) {
            OperateOption operateOption = OperateOption.create();
            // 调用失效操作
            operateOption.setVariableValue("confirmCallBack", "1");
            OperationResult operationResult = this.getView().invokeOperation(OP_EXPIRE, operateOption);
            // A null or failed result leaves the list as it is.
            if (operationResult != null && operationResult.isSuccess()) {
                getView().invokeOperation("refresh");
            }
        }
    }

}
