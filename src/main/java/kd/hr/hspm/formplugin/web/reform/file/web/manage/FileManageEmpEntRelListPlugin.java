/*
 * Handles the reviseentrydate operation of an employment entry list in two passes. The first pass,
 * with no reviseinfo variable, requires a single selected row and opens a modal dialog for it.
 * When the dialog closes with a value, closedCallBack packs that value as JSON into reviseinfo and
 * invokes the same operation again. The second pass loads the selected hrpi_empentrel record, sets
 * the new entry date, runs the reviseentrydate operation on it directly, then notifies and
 * refreshes the parent view. Each pass that completes cancels the list's own operation, so the
 * work is done here.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.IListView;
import kd.bos.service.operation.OperationServiceImpl;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

/**
 * 个人档案入职信息列表插件
 * 修订入职日期
 */
public final class FileManageEmpEntRelListPlugin extends HRDataBaseList {

	/**
	 * Key intercepted from the list, and also the key of the operation run on the loaded record.
	 */
	private static final String OPERATE_KEY_REVISE = "reviseentrydate";
	private static final String DIALOG_FORM_ID = "hspm_reviseentrydialog";
	/**
	 * Ties the dialog's close event back to closedCallBack.
	 */
	private static final String CALLBACK_ACTION_ID = "reviseCallback";
	private static final String PARAM_REVISE_INFO = "reviseinfo";
	private static final String PARAM_NEW_ENTRY_DATE = "newEntryDate";
	private static final String PARAM_SELECTED_ROW_ID = "selectedRowId";

	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
		super.beforeDoOperation(args);
		FormOperate op = (FormOperate) args.getSource();
		String operateKey = op.getOperateKey();
		if (HRStringUtils.equals(operateKey, OPERATE_KEY_REVISE)) {

			//判断是否需要弹出录入框
			IListView listView = (IListView)getView();
			ListSelectedRowCollection selectedRows = listView.getSelectedRows();
			// Present only when the operation was re-invoked from closedCallBack.
			String reviseInfo = op.getOption().getVariables().get(PARAM_REVISE_INFO);
			if(HRStringUtils.isNotEmpty(reviseInfo)){
				JSONObject json = JSON.parseObject(reviseInfo);
				Date newEntryDate = json.getDate(PARAM_NEW_ENTRY_DATE);
				HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hrpi_empentrel");
				// The record comes from the current selection again, not from the dialog's
				// selectedRowId parameter, so the selection must not change while the dialog is
				// open.
				ListSelectedRow selectedRow = selectedRows.get(0);
				Object primaryKeyValue = selectedRow.getPrimaryKeyValue();
				DynamicObject dataEntity = serviceHelper.loadOne(primaryKeyValue);
				if (dataEntity == null) {
					return;
				}
				dataEntity.set("entrydate", newEntryDate);
				OperateOption option = OperateOption.create();
				option.setVariableValue("ishasright", Boolean.TRUE.toString());//跳过权限校验
				option.setVariableValue("skipCheckDataPermission", Boolean.TRUE.toString());// 跳过校验数据权限
				option.setVariableValue("ignorewarn", Boolean.TRUE.toString());//忽略警告
				OperationServiceImpl operationService = new OperationServiceImpl();
				// Runs the operation on the in-memory record that already holds the new entrydate,
				// with the option flags set above.
				OperationResult operationResult = operationService.localInvokeOperation("reviseentrydate", new DynamicObject[]{dataEntity}, option);
				if(operationResult.isSuccess()){
					// The list sits inside a parent form, so the success notification and the
					// refresh go to that parent.
					IFormView parentView = getView().getParentView();
					parentView.showSuccessNotification(
							ResManager.loadKDString("操作成功", "FileManageEmpEntRelListPlugin_0", "hr-hspm-formplugin"));
					// Both the revised record and the parent's assignment object are cleared from
					// the base-data cache before the parent view is refreshed.
					BaseDataServiceHelper.clearCache(dataEntity);
					DynamicObject assignmentDy = parentView.getModel().getDataEntity()
							.getDynamicObject("assignment");
					BaseDataServiceHelper.clearCache(assignmentDy);
					parentView.updateView();
					getView().sendFormAction(parentView);
				}else{
					getView().showErrorNotification(operationResult.getMessage());//错误提示
				}
			}else {
				//只有选择一个才能操作
				if (selectedRows.size()>1){
					getView().showTipNotification(ResManager.loadKDString(
							"只能选择一条数据执行操作！", "FileManageEmpEntRelListPlugin_2", "hr-hspm-formplugin"));
				} else {
					ListSelectedRow selectedRow = selectedRows.get(0);
					Object primaryKeyValue = selectedRow.getPrimaryKeyValue();
					// Only the primary key goes to the dialog; the new date comes back through
					// closedCallBack.
					openReviseDialog(primaryKeyValue);
				}
			}
			// Cancelling here keeps the list from running the operation itself; the dialog flow
			// and the direct run above take its place.
			args.setCancel(true);
		}

	}
	
	private void openReviseDialog(Object pkId) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId(FileManageEmpEntRelListPlugin.DIALOG_FORM_ID);
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        CloseCallBack closeCallBack = new CloseCallBack(this, CALLBACK_ACTION_ID);
        showParameter.setCloseCallBack(closeCallBack);
        showParameter.setCustomParam(PARAM_SELECTED_ROW_ID, pkId);
        getView().showForm(showParameter);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent e) {
        super.closedCallBack(e);
        if (!CALLBACK_ACTION_ID.equals(e.getActionId())) {
            return;
        }
        // 获取弹窗返回值
        Object returnData = e.getReturnData();
        // A dialog closed without a value gives null, and no second pass follows.
        if (returnData == null) {
            return;
        }
        Map<String, Object> reviseInfo = new HashMap<>();
        reviseInfo.put(PARAM_NEW_ENTRY_DATE, returnData);
        OperateOption option = OperateOption.create();
        // The date is wrapped as JSON under newEntryDate, which beforeDoOperation parses back with
        // getDate.
        option.setVariableValue(PARAM_REVISE_INFO, JSON.toJSONString(reviseInfo));
        // Re-enters beforeDoOperation with reviseinfo set, which takes the second pass.
        getView().invokeOperation(FileManageEmpEntRelListPlugin.OPERATE_KEY_REVISE, option);
    }
}
