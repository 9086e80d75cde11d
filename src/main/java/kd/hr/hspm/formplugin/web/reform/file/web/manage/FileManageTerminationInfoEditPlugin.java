/*
 * Asks for a new departure date before running the revise operation. The first attempt opens a
 * modal dialog and is cancelled. The dialog's close callback writes the returned date into
 * departdate and runs the same operation again with the revise variable, which now lets it
 * through. On success the parent view shows a notification and is refreshed; on failure this form
 * refreshes itself.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.FormOperate;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

/**
 * @Description 离职信息编辑插件
 * 
 */
public final class FileManageTerminationInfoEditPlugin extends HRDataBaseEdit {
	/**
	 * 修改离职日期
	 */
	private static final String OPERATE_KEY_REVISE = "revisedepartdate";
	/**
	 * 对话框标识
	 */
	private static final String DIALOG_FORM_ID = "hspm_revisedepartdialog";
	/**
	 * 关闭回调标识
	 */
	private static final String CALLBACK_ACTION_ID = "reviseCallback";
	/**
	 * 参数名
	 */
	private static final String PARAM_REVISE = "revise";
	/**
	 * 离职日期字段
	 */
	private static final String FIELD_DEPART_DATE = "departdate";

	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
		super.beforeDoOperation(args);
		FormOperate op = (FormOperate) args.getSource();
		String operateKey = op.getOperateKey();
		// The revise variable tells the two passes apart; without it the operation invoked from
		// closedCallBack would open the dialog again instead of running.
		if (HRStringUtils.equals(operateKey, OPERATE_KEY_REVISE) && !op.getOption().containsVariable(PARAM_REVISE)) {
			// 打开对话框
			openReviseDialog();
			args.setCancel(true);
		}
	}

	/**
	 * 打开修订离职日期对话框
	 */
	private void openReviseDialog() {
		// 打开对话框
		FormShowParameter showParameter = new FormShowParameter();
		showParameter.setFormId(DIALOG_FORM_ID);
		showParameter.getOpenStyle().setShowType(ShowType.Modal);
		CloseCallBack closeCallBack = new CloseCallBack(this, CALLBACK_ACTION_ID);
		showParameter.setCloseCallBack(closeCallBack);
		getView().showForm(showParameter);
	}

	@Override
	public void closedCallBack(ClosedCallBackEvent e) {
		super.closedCallBack(e);
		// Callbacks from other dialogs on this form get only the base-class handling.
		if (!CALLBACK_ACTION_ID.equals(e.getActionId())) {
			return;
		}
		Object returnData = e.getReturnData();
		// A null return means the dialog closed without a date, so neither the model nor the
		// operation is touched.
		if (returnData == null) {
			return;
		}
		// 标识
		OperateOption option = OperateOption.create();
		// The variable's presence, not its value, is what beforeDoOperation checks.
		option.setVariableValue(PARAM_REVISE, Boolean.TRUE.toString());
		// 设置离职日期
		getView().getModel().setValue(FIELD_DEPART_DATE, returnData);
		// 执行修订离职日期操作
		OperationResult operationResult = getView().invokeOperation(OPERATE_KEY_REVISE, option);
		if (operationResult.isSuccess()) {
			// 刷新父页面
			getView().getParentView().showSuccessNotification(
					ResManager.loadKDString("操作成功", "FileManageTerminationInfoBillPlugin_0", "hr-hspm-formplugin", new Object[0]));
			// The parent is refreshed and its pending changes are sent through this view, because
			// the parent is not the view handling this request.
			getView().getParentView().updateView();
			getView().sendFormAction(getView().getParentView());
		} else {
			// 操作失败刷新自己
			getView().invokeOperation("refresh");
		}

	}

}
