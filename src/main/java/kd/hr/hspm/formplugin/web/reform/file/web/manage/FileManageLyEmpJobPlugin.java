/*
 * Fills in and maintains a single job-grade relation record, opened by the list plugin either to
 * adjust an existing relation or to create one. New data defaults the end date to the maximum
 * effective end date. It then either copies fields from the record named by "selectedRowId",
 * keeping that record as "beforeadjempjobrel", or takes assignment, employee and, when adjusting,
 * orgrelseq from the open params. Setting a start date looks up the position relation in effect on
 * that date and fills organisation, position, company and possibly job. The "isadjust" param
 * chooses which toolbar shows, and finishing "adjust" triggers "save".
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.EventObject;
import java.util.Optional;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.service.timeline.util.TimeLineServiceUtil;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hrmp.hrpi.business.infrastructure.utils.ParamUtil;

/**
 * 档案管理_职级职等关系 基本信息表单
 */
public final class FileManageLyEmpJobPlugin extends AbstractFormPlugin {

    @Override
    public void afterCreateNewData(EventObject e) {
        // 结束日期默认最大结束日期
        this.getModel().setValue("enddate", TimeLineServiceUtil.getMaxEffEndDate());
        // 如果有selectedRowId，则是编辑调岗，带入之前的数据。
        Long primaryKeyValue = Optional.ofNullable(this.getView().getFormShowParameter().getCustomParam("selectedRowId"))
                .map(Object::toString).map(Long::valueOf).orElse(null);
        if (primaryKeyValue != null) {
            HRBaseServiceHelper empJobRelHelper = new HRBaseServiceHelper("hrpi_empjobrel");
            DynamicObject selectedRowDy = empJobRelHelper.loadOne("id,orgrelseq,assignment,employee,adminorg",
                    new QFilter[]{new QFilter("id", "=", primaryKeyValue)});
            // If the record no longer exists, only the end date default is set and assignment and
            // employee stay empty.
            if (selectedRowDy == null) {
                return;
            }
            int orgRelSeq = selectedRowDy.getInt("orgrelseq");
            this.getModel().setValue("orgrelseq", orgRelSeq);
            // The whole loaded relation is stored as the reference to the record being replaced.
            this.getModel().setValue("beforeadjempjobrel", selectedRowDy);
            this.getModel().setValue("assignment", selectedRowDy.getDynamicObject("assignment"));
            this.getModel().setValue("employee", selectedRowDy.getDynamicObject("employee"));
        } else {
            Long assignmentId = (Long) this.getView().getFormShowParameter().getCustomParam("assignment");
            Long employeeId = (Long) this.getView().getFormShowParameter().getCustomParam("employee");
            // The cast requires an Integer, as sent by the list plugin; the value is applied only
            // in adjust mode.
            Integer orgRelSeq = (Integer) this.getView().getFormShowParameter().getCustomParam("orgrelseq");
            String isAdjust = (String) this.getView().getFormShowParameter().getCustomParam("isadjust");
            if (HRStringUtils.equals(Boolean.TRUE.toString(), isAdjust)) {
                this.getModel().setValue("orgrelseq", orgRelSeq);
            }
            this.getModel().setValue("assignment", assignmentId);
            this.getModel().setValue("employee", employeeId);
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String propertyName = e.getProperty().getName();
        if (!HRStringUtils.equals(propertyName, "startdate")) {
            return;
        }
        DynamicObject dataEntity = this.getModel().getDataEntity();
        Date startDate = dataEntity.getDate("startdate");
        int orgRelSeq = dataEntity.getInt("orgrelseq");
        // orgrelseq above 0 switches the lookup to relations with that sequence and also fills
        // job; at 0 the primary relation is used and job is left alone.
        boolean isRel = orgRelSeq > 0;
        // Clearing the start date clears every field derived from it, so no stale organisation
        // stays behind.
        if (startDate == null) {
            this.getModel().setValue("adminorg", null);
            this.getModel().setValue("position", null);
            this.getModel().setValue("company", null);
            if (isRel) {
                this.getModel().setValue("job", null);
            }
            return;
        }
        long assignmentId = dataEntity.getLong("assignment.id");
        QFilter filter = new QFilter("assignment", "=", assignmentId);
        // 开始日期 <= 变化的日期; 结束日期 >= 变化的日期; 是否删除 = 否
        filter.and(new QFilter("startdate", "<=", startDate));
        filter.and(new QFilter("enddate", ">=", startDate));
        filter.and(new QFilter("isdeleted", "=", Boolean.FALSE));
        if (isRel) {
            filter.and(new QFilter("orgrelseq", "=", orgRelSeq));
        } else {
            filter.and(new QFilter("isprimary", "=", Boolean.TRUE));
        }
        HRBaseServiceHelper empPosOrgRelHelper = new HRBaseServiceHelper("hrpi_empposorgrel");
        DynamicObject[] empPosOrgRelDys = empPosOrgRelHelper
                .query("id,position,job,adminorg,timeseq", filter.toArray());
        // 按照 timeSeq 进行排序，并取排在最后的 hrpi_empposorgrel 实体
        Arrays.stream(empPosOrgRelDys).max(Comparator.comparingInt(o -> o.getInt("timeseq"))).ifPresent(maxDy -> {
            this.getModel().setValue("adminorg", maxDy.getDynamicObject("adminorg"));
            this.getModel().setValue("position", maxDy.getDynamicObject("position"));
            this.getModel().setValue("company", maxDy.getDynamicObject("adminorg.belongcompany"));
            if (isRel) {
                this.getModel().setValue("job", maxDy.getDynamicObject("job"));
            }
        });

    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // Any param value is read as text and parsed, so "true" shows the adjust bar and hides the
        // save bar, while a missing param counts as false.
        Boolean isAdjust = Optional.ofNullable(this.getView().getFormShowParameter().getCustomParam("isadjust"))
                .map(Object::toString)
                .map(Boolean::parseBoolean)
                .orElse(false);
        this.getView().setVisible(isAdjust, "bar_adjust");
        this.getView().setVisible(!isAdjust, "bar_save");
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        // "adjust" only finishes here; the record is persisted by the "save" that follows, with
        // both permission variables set to "true".
        if (HRStringUtils.equals(operateKey, "adjust")) {
            OperateOption operateOption = OperateOption.create();
            operateOption.setVariableValue("ishasright", Boolean.TRUE.toString());
            operateOption.setVariableValue("skipCheckDataPermission", Boolean.TRUE.toString());
            this.getView().invokeOperation("save", operateOption);
        }
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        // Reads the org through the assignment already on the model, so it depends on the
        // assignment set during new-data handling.
        long orgId = this.getModel().getDataEntity().getLong("assignment.org.id");
        boolean param = ParamUtil.getOrgSeqFromAppParam(orgId);
        this.getView().getFormShowParameter().setCustomParam("evaluationjobisctr", param);
        // Re-caching the show parameter keeps the added "evaluationjobisctr" value for later
        // requests on this page.
        this.getView().cacheFormShowParameter();
    }
}
