/*
 * Drives the edit page of an employment record. After binding, it copies the job-scheme and grade
 * fields from the job relation that covers the record's end date onto the header. It then enables
 * jobscm only while a job or position is filled, and checks this again on every job or position
 * change. Saving takes two passes: beforeDoOperation cancels the first save and opens a modal
 * reminder when EmpPosOrgRelTimelineUtil reports other records are affected. closedCallBack then
 * re-issues save with isInvoke set, so the check is skipped. A successful save that reports
 * existCovered refreshes the parent list.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import java.util.Date;
import java.util.EventObject;
import java.util.Optional;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.list.IListView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.hr.hspm.business.util.EmpPosOrgRelTimelineUtil;
import kd.hrmp.hrpi.business.domain.assigment.service.IEmpJobRelDomainService;

/**
 * @description 任职记录单据-编辑页面
 */
public final class FileManageEmpPosOrgRelPlugin extends HRDataBaseEdit {
    private static final Log LOGGER = LogFactory.getLog(FileManageEmpPosOrgRelPlugin.class);
    /**
     * Action id that links the reminder dialog opened in beforeDoOperation to the branch in
     * closedCallBack; both sides must use this same value.
     */
    private static final String CALLBACK_ID = "empposorgrel_dialog";
    /**
     * Form id of the modal reminder dialog shown before an affecting save.
     */
    private static final String FORM_ID = "hspm_empposorgreldialog";
    /** 查询任职职位关系时需要的字段 */
    private static final String EMPJOBREL_SELECT = "hrbu,jobscm,jobgradescm,joblevelscm,jobgrade,joblevel";
    /**
     * Option variable set only by closedCallBack; when it reads true, beforeDoOperation skips the
     * timeline check so the re-issued save is not intercepted a second time.
     */
    private static final String IS_INVOKE = "isInvoke";

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // Runs before the enablement check so the header fields are filled first; the check itself
        // reads only job and position, which this step never touches.
        initJobScmEditableState();
        // 根据职位/岗位填充状态控制职位体系的可编辑状态
        DynamicObject dataEntity = getModel().getDataEntity();
        // With no data entity the jobscm field keeps whatever enabled state it already had.
        if (dataEntity != null) {
            updateJobScmEnable(dataEntity.getDynamicObject("job"),
                    dataEntity.getDynamicObject("position"));
        }
    }

    /**
     * 初始化时，查询有效期间内的任职职位关系记录并设置到表头
     * <p>
     * 查询条件：
     * <pre>
     *  1. assignment 相同
     *  2. orgrelseq 相同
     *  3. 有效期间覆盖 enddate
     * </pre>
     */
    private void initJobScmEditableState() {
        DynamicObject dataEntity = getModel().getDataEntity();
        if (dataEntity == null) {
            LOGGER.info("initJobScmEditableState skip: dataEntity is null");
            return;
        }
        // An assignment id of 0 means no assignment is bound; together with a null end date it
        // stops the lookup before any query is sent.
        long assignmentId = dataEntity.getLong("assignment.id");
        Date endDate = dataEntity.getDate("enddate");
        int orgRelSeq = dataEntity.getInt("orgrelseq");
        LOGGER.info("initJobScmEditableState: assignmentId={}, orgRelSeq={}, endDate={}",
                assignmentId, orgRelSeq, endDate);
        if (assignmentId == 0 || endDate == null) {
            LOGGER.info("initJobScmEditableState skip: assignmentId=0 or endDate is null");
            return;
        }
        // 查询有效的任职职位关系记录
        DynamicObject[] jobRels = IEmpJobRelDomainService.getInstance().query(EMPJOBREL_SELECT, new QFilter[]{
                new QFilter("assignment", "=", assignmentId),
                new QFilter("orgrelseq", "=", orgRelSeq),
                new QFilter("startdate", "<=", endDate)
                        .and(new QFilter("enddate", ">=", endDate))
        });
        // Both date bounds in the query are inclusive, so a relation that starts or ends exactly
        // on the record's end date still matches; when nothing matches, the header keeps its
        // stored values.
        if (jobRels == null || jobRels.length == 0) {
            LOGGER.info("initJobScmEditableState skip: no jobRel found for assignmentId={}, orgRelSeq={}, endDate={}",
                    assignmentId, orgRelSeq, endDate);
            return;
        }
        LOGGER.info("initJobScmEditableState found jobRel count={}, setting fields from first record", jobRels.length);
        // 取第一条有效记录覆盖表头字段
        DynamicObject dy = jobRels[0];
        // Only the first result is used, so when several relations cover the date, the one applied
        // depends on the order the service returns them in; propertyChanged ignores these fields
        // because it reacts only to job and position.
        getModel().setValue("hrbu", dy.getDynamicObject("hrbu"));
        getModel().setValue("jobscm", dy.getDynamicObject("jobscm"));
        getModel().setValue("jobgradescm", dy.getDynamicObject("jobgradescm"));
        getModel().setValue("joblevelscm", dy.getDynamicObject("joblevelscm"));
        getModel().setValue("jobgrade", dy.getDynamicObject("jobgrade"));
        getModel().setValue("joblevel", dy.getDynamicObject("joblevel"));
        LOGGER.info("initJobScmEditableState done: fields set successfully");
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String propName = e.getProperty().getName();
        if ("job".equals(propName) || "position".equals(propName)) {
            // 获取变更后的新值
            Object newValue = e.getChangeSet()[0].getNewValue();
            LOGGER.info("propertyChanged {}: newValue={}", propName, newValue);
            // 获取当前 job/position 值
            DynamicObject dataEntity = getModel().getDataEntity();
            // The changed field takes its value from the event and the other field from the data
            // entity, so both inputs reflect the state after this edit. Example: clearing position
            // while job is set gives job non-null and position null, so jobscm stays enabled.
            DynamicObject job = "job".equals(propName) ?
                    (newValue instanceof DynamicObject ? (DynamicObject) newValue : null) :
                    (dataEntity != null ? dataEntity.getDynamicObject("job") : null);
            DynamicObject position = "position".equals(propName) ?
                    (newValue instanceof DynamicObject ? (DynamicObject) newValue : null) :
                    (dataEntity != null ? dataEntity.getDynamicObject("position") : null);
            updateJobScmEnable(job, position);
        }
    }

    /**
     * 根据职位/岗位填充状态控制职位体系的可编辑状态
     * <pre>
     * 1. 职位或岗位不为空 → 可改
     * 2. 职位为空 且 岗位为空 → 不可改
     * </pre>
     *
     * @param job      职位
     * @param position 岗位
     */
    private void updateJobScmEnable(DynamicObject job, DynamicObject position) {
        // A reference whose primary key is null counts as empty, the same as a null reference.
        boolean hasJob = job != null && job.getPkValue() != null;
        boolean hasPosition = position != null && position.getPkValue() != null;
        // Either field being filled is enough; jobscm is locked only when both are empty.
        boolean enable = hasJob || hasPosition;
        LOGGER.info("updateJobScmEnable: hasJob={}, hasPosition={}, enable={}", hasJob, hasPosition, enable);
        // 控制职位体系字段的可编辑状态
        getView().setEnable(enable, new String[]{"jobscm"});
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        AbstractOperate op = (AbstractOperate) args.getSource();
        String operateKey = op.getOperateKey();
        // Only save is intercepted; every other operation passes through untouched.
        if (HRStringUtils.equals(operateKey, "save")) {
            // 设置来源标识
            op.getOption().setVariableValue("hspm_empposorgrel_ly_source", Boolean.TRUE.toString());
            // 获取是否已调用过操作的标识，防止重复弹窗
            String isInvoke = op.getOption().getVariables().getOrDefault(IS_INVOKE, Boolean.FALSE.toString());
            // The first save carries no isInvoke variable and defaults to false, so the timeline
            // check runs; the save re-issued from closedCallBack carries true and goes straight
            // through.
            if (!Boolean .parseBoolean(isInvoke)) {
                // 保存会影响其他任职经历时拦截，打开提醒弹窗
                if (EmpPosOrgRelTimelineUtil.isAffected(getModel().getDataEntity())) {
                    // Cancelling stops this save entirely; it resumes only when the dialog closes
                    // with a Boolean return value, which closedCallBack turns into a new save.
                    args.setCancel(true);
                    // 打开提醒弹窗
                    FormShowParameter formShowParameter = new FormShowParameter();
                    OpenStyle openStyle = formShowParameter.getOpenStyle();
                    openStyle.setShowType(ShowType.Modal);
                    formShowParameter.setFormId(FORM_ID);
                    formShowParameter.setHasRight(true);
                    // Routes the dialog's close event back to this plugin's closedCallBack under
                    // CALLBACK_ID.
                    formShowParameter.setCloseCallBack(new CloseCallBack(this, CALLBACK_ID));
                    getView().showForm(formShowParameter);
                }
            }
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        // A failed operation does nothing here.
        if (operationResult.isSuccess()) {
            // 保存成功且存在覆盖数据时，刷新父列表
            if (operationResult.getCustomData().containsKey("existCovered")
                    && HRStringUtils.equals(afterDoOperationEventArgs.getOperateKey(), "save")) {
                // The refresh runs only when this page was opened from a list view; a null or
                // non-list parent is skipped.
                Optional.ofNullable(getView().getParentView()).filter(parentView -> parentView instanceof IListView)
                        .ifPresent(parentView -> parentView.invokeOperation("refresh"));
            }
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        // 处理弹窗回调
        Object returnData = closedCallBackEvent.getReturnData();
        // A close event with another action id, or with return data that is not a Boolean, leaves
        // the cancelled save abandoned.
        if (HRStringUtils.equals(closedCallBackEvent.getActionId(), CALLBACK_ID) && returnData instanceof Boolean) {
            // A fresh option is built, so nothing from the cancelled save carries over; this is
            // why the source flag is set again below.
            OperateOption option = OperateOption.create();
            // 标识已调用过操作，防止重复弹窗
            option.setVariableValue(IS_INVOKE, Boolean.TRUE.toString());
            // 来源标识
            option.setVariableValue("hspm_empposorgrel_ly_source", Boolean.TRUE.toString());
            // 是否允许同一天变更
            option.setVariableValue("allowChangeInSameDay", returnData.toString());
            // The re-issued save passes through beforeDoOperation again, where isInvoke is true
            // and the dialog is bypassed; allowChangeInSameDay carries the dialog's Boolean as the
            // text true or false.
            getView().invokeOperation("save", option);
        }
    }
}
