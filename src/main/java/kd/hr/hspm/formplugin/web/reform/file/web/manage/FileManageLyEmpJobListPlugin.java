/*
 * Runs the "adjust" operation in the list of job-grade relations ("hrpi_empjobrel") for the single
 * assignment passed in as the custom param "assignment". It picks the record to adjust: a single
 * selected row that ends on the maximum effective end date, or otherwise the one record of that
 * assignment ending on that date. The chosen record is opened in the list's bill form, modally,
 * with adjust parameters. With no such record, a confirm lets the user open a blank form instead;
 * with several, the user is told to pick one. Closing the opened form refreshes the list.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import java.util.Arrays;
import java.util.Date;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.IDataModelListener;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.list.IListView;
import kd.bos.list.events.ListRowClickListener;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.Assert;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.hr.hbp.business.service.timeline.util.TimeLineServiceUtil;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.hrmp.hrpi.business.infrastructure.utils.DateUtil;
import kd.sdk.hr.hpfs.business.utils.AppParamUtil;
import kd.sdk.hr.hpfs.common.enums.AppParamEnum;
import kd.sdk.hr.hspm.common.constants.DynConfigConstants;

/**
 * 档案管理_职级职等关系 列表插件
 */
public final class FileManageLyEmpJobListPlugin extends HRDataBaseList implements ListRowClickListener, IDataModelListener, DynConfigConstants {
    /**
     * Confirm callback id for the "no record in effect, add one directly" prompt.
     */
    private static final String ADJUST_NEW_CALLBACK_ID = "adjust_new";
    /**
     * Close callback id of the modal form, used to refresh the list afterwards.
     */
    private static final String ADJUST_CALLBACK_ID = "adjust_callback_id";

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        AbstractOperate op = (AbstractOperate) args.getSource();
        String operateKey = op.getOperateKey();
        HRBaseServiceHelper empJobRelHelper = new HRBaseServiceHelper("hrpi_empjobrel");
        // 最大结束日期
        Date maxEffEndDate = TimeLineServiceUtil.getMaxEffEndDate();
        if (HRStringUtils.equals(operateKey, "adjust")) {
            Object[] primaryKeyValues = getSelectedRows().getPrimaryKeyValues();
            Long assignmentId = (Long) this.getView().getFormShowParameter().getCustomParam("assignment");
            // The opener must supply the assignment id, and the assertion fails with an exception
            // when it is absent.
            Assert.isTrue(assignmentId != null, "CustomParam assignmentId is null");
            // 找出其结束日期等于最大结束日期的数据
            DynamicObject[] empJobRelDys = empJobRelHelper.queryOriginalArray("id,enddate",
                    new QFilter[]{new QFilter("assignment", "=", assignmentId)});
            // Collects the assignment's relations still in effect, which normally number zero or
            // one.
            Set<DynamicObject> matchEmpJobRelDys = Arrays.stream(empJobRelDys)
                    .filter(dy -> DateUtil.isSameDay(dy.getDate("enddate"), maxEffEndDate))
                    .collect(Collectors.toSet());
            Optional<String> selectedRowId;
            // A single selected row wins only if it is itself in effect; an older selected row, no
            // selection or a multi-selection all fall back to the in-effect set.
            if (primaryKeyValues.length == 1) {
                DynamicObject selectedRowDy = empJobRelHelper.queryOriginalOne("enddate", primaryKeyValues[0]);
                if (DateUtil.isSameDay(selectedRowDy.getDate("enddate"), maxEffEndDate)) {
                    selectedRowId = Optional.of(primaryKeyValues[0].toString());
                } else {
                    selectedRowId = getSelectRowId(matchEmpJobRelDys);
                }
            } else {
                selectedRowId = getSelectRowId(matchEmpJobRelDys);
            }
            // An empty result means a prompt was already shown, so nothing opens here.
            selectedRowId.ifPresent(this::openNewPage);
        }

    }
     /**
     * 打开表单，有id走编辑，没有id走新增
     *
     * @param selectedRowId 列表上选择的数据
     */
    private void openNewPage(String selectedRowId) {
        FormShowParameter formShowParameter = new FormShowParameter();
        IListView listView = (IListView) getView();
        String billFormId = listView.getBillFormId();
        // The open style object belongs to the parameter and is changed in place to modal.
        OpenStyle openStyle = formShowParameter.getOpenStyle();
        openStyle.setShowType(ShowType.Modal);
        formShowParameter.setFormId(billFormId);
        formShowParameter.setHasRight(true);
        formShowParameter.setCloseCallBack(new CloseCallBack(this, ADJUST_CALLBACK_ID));

        Long assignmentId = (Long) this.getView().getFormShowParameter().getCustomParam("assignment");
        Long employeeId = (Long) this.getView().getFormShowParameter().getCustomParam("employee");
        // Sent as the string "true"; the form plugin compares and parses it as text.
        formShowParameter.setCustomParam("isadjust", Boolean.TRUE.toString());
        // A null id makes the form plugin's afterCreateNewData build a new record from the
        // assignment and employee params instead of loading an existing relation.
        formShowParameter.setCustomParam("selectedRowId", selectedRowId);
        // Sends 0 or 1, as computed by getOrgSeqFromAppParam.
        formShowParameter.setCustomParam("orgrelseq", getOrgSeqFromAppParam(assignmentId));
        formShowParameter.setCustomParam("assignment", assignmentId);
        formShowParameter.setCustomParam("employee", employeeId);

        getView().showForm(formShowParameter);
    }
    
    private Optional<String> getSelectRowId(Set<DynamicObject> matchEmpJobRelDys) {
        // No record in effect: a confirm is shown and the result is handled later in
        // confirmCallBack, so nothing is returned to open.
        if (matchEmpJobRelDys.isEmpty()) {
            getView().showConfirm(ResManager.loadKDString("当前暂无生效中的职级职等数据，是否直接新增？",
                            "FileManageLyEmpJobListPlugin_1", "hr-hspm-formplugin"),
                    MessageBoxOptions.OKCancel,
                    new ConfirmCallBackListener(ADJUST_NEW_CALLBACK_ID, this));
            return Optional.empty();
        } else if (matchEmpJobRelDys.size() == 1) {
            // Exactly one record: its id is used even though the user may have selected nothing or
            // several rows.
            return Optional.of(matchEmpJobRelDys.iterator().next().getString("id"));
        } else {
            getView().showTipNotification(ResManager
                    .loadKDString("当前有多条生效中的数据，请选择一条进行操作。",
                            "FileManageLyEmpJobListPlugin_2", "hr-hspm-formplugin"));
            return Optional.empty();
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent e) {
        super.messageBoxClosed(e);
        // Only the add-directly prompt answered Yes opens the form, with a null id meaning a new
        // record.
        if (HRStringUtils.equals(e.getCallBackId(), ADJUST_NEW_CALLBACK_ID)
                && e.getResult() == MessageBoxResult.Yes) {
            openNewPage(null);
        }
    }
    
    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        if (HRStringUtils.equals(closedCallBackEvent.getActionId(), ADJUST_CALLBACK_ID)) {
            // The list refreshes whenever the adjust form closes, whether or not it saved.
            getView().invokeOperation("refresh");
        }
    }

    /**
     * 查询产品参数中的职级职等开关 参数
     *
     * @param assignmentId 任职经历id
     * @return 任职经历中的职级序号
     */
    private int getOrgSeqFromAppParam(Long assignmentId) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hrpi_assignment");
        // Reads only the assignment's org id; an unknown assignment returns null and falls back to
        // the root org.
        DynamicObject assignmentDy = serviceHelper.queryOriginalOne("org.id", new QFilter("id", "=",
                assignmentId));
        long orgId = Optional.ofNullable(assignmentDy)
                .map(dy -> dy.getLong("org.id"))
                .orElseGet(() -> OrgUnitServiceHelper.getRootOrgId());
        // The flag is read from the common app parameters for that org, so different orgs can get
        // different values.
        Object isOpenSihcCadm = AppParamUtil.getAppParam(AppParamEnum.COMMON.getAppId(), orgId, "evaluationjobisctr");
        if (isOpenSihcCadm != null && isOpenSihcCadm instanceof Boolean) {
            // 0：为启用 1：为没启用
            return (boolean) isOpenSihcCadm ? 0 : 1;
        }
        // A missing or non-Boolean parameter yields 1, the same result as false; for example a
        // value of true gives 0.
        return 1;
    }
}
