/*
 * Edit form for a reporting relation, opened from a parent page with employee, assignment, opKey
 * and cus_status parameters. beforeBindData caches the employee and assignment ids, and
 * beforeF7Select and getEmpPosOrgRelFilter read them back later, so both rely on it having run
 * first. The F7 pickers are narrowed to other employees for the superior and to the current
 * assignment for the employment record. Changing startdate or reporttype clears the employment
 * record and may fill it again. On do_save the page's custom status is turned into a cus_status
 * operation variable for add, update or expire.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import java.util.Date;
import java.util.EventObject;
import java.util.List;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.Tips;
import kd.bos.entity.datamodel.events.IDataModelListener;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.DateEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hrmp.hrpi.business.application.service.IEmpPosOrgRelApplicationService;
import kd.sdk.hr.hspm.common.constants.HSPMFieldConstants;

/**
 * @description 汇报关系表单编辑插件
 */
public final class FileManageEmpSupPlugin extends AbstractFormPlugin implements BeforeF7SelectListener,
        IDataModelListener, HSPMFieldConstants {
    private static final Log LOGGER = LogFactory.getLog(FileManageEmpSupPlugin.class);

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // 汇报对象
        BasedataEdit basedataEdit = this.getControl("superiorempposorgrel");
        if (basedataEdit != null) {
            basedataEdit.addBeforeF7SelectListener(this);
        }
        // 汇报类别
        BasedataEdit repEdit = this.getControl("reporttype");
        if (repEdit != null) {
            repEdit.addBeforeF7SelectListener(this);
        }
        // 任职经历
        BasedataEdit empposorgrelEdit = this.getControl("empposorgrel");
        if (empposorgrelEdit != null) {
            empposorgrelEdit.addBeforeF7SelectListener(this);
        }
    }

    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        // 人员
        Long employeeId = formShowParameter.getCustomParam("employee");
        // The page cache holds strings, so the ids are stored as text and parsed back with
        // Long.parseLong in beforeF7Select and getEmpPosOrgRelFilter.
        this.getPageCache().put("employee", employeeId + "");
        // 任职分配
        Long assignmentId = formShowParameter.getCustomParam("assignment");
        this.getPageCache().put("assignment", assignmentId + "");
        OperationStatus pageStatus = formShowParameter.getStatus();
        String opKey = formShowParameter.getCustomParam("opKey");

        // 失效汇报关系时填充失效时间
        if (OperationStatus.EDIT.getValue() == (pageStatus.getValue()) && "expire".equals(opKey)) {
            formShowParameter.setCaption(ResManager.loadKDString("失效汇报关系",
                    "EmpSupRelEditPlugin_8", "hr-hspm-formplugin", new Object[0]));
            this.getModel().setValue("enddate", HRDateTimeUtils.truncateDate(new Date()));
            this.getView().setEnable(false, new String[]{"reporttype", "startdate", "superiorempposorgrel"});
        }
    }

    @Override
    public void afterBindData(EventObject evt) {
        super.afterBindData(evt);
        // 自定义修改、失效状态下，页面重置为编辑状态
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        String status = formShowParameter.getCustomParam("cus_status");
        // Both custom modes force the page into edit status, whatever status it was opened with.
        if ("cus_edit".equals(status) || "cus_expire".equals(status)) {
            getView().setStatus(OperationStatus.EDIT);
        }
        // 设置帮助信息
        DateEdit control = this.getControl("enddate");
        // Tips come from a prompt service; when it returns nothing, the control gets no tip.
        addTips(control, "enddate");
        // 设置为false，防止数据变更提醒弹出
        this.getModel().setDataChanged(false);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        super.propertyChanged(args);
        String key = args.getProperty().getName();
        final DynamicObject dy = this.getModel().getDataEntity();
        // 改变开始日期或汇报类别，判断是否需要给任职经历赋值
        if ("startdate".equals(key) || "reporttype".equals(key)) {
            // Cleared first, so an earlier choice never survives a change of start date or type,
            // even when no new match is found.
            this.getModel().setValue("empposorgrel", null);
            // 开始日期不为空且汇报类别为1010时，唯一匹配的任职经历自动带出
            if (dy.get("startdate") != null && 1010L == dy.getLong("reporttype.id")) {
                DynamicObject[] dys = IEmpPosOrgRelApplicationService.getInstance().
                        loadEmpPosOrgRel(new QFilter[]{getEmpPosOrgRelFilter()});
                if (dys != null && dys.length == 1) {
                    this.getModel().setValue("empposorgrel", dys[0]);
                }
            }
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate) args.getSource();
        String operateKey = operate.getOperateKey();
        OperateOption option = operate.getOption();

        // 判断是否当前是新增、修改、还是失效状态
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        String status = formShowParameter.getCustomParam("cus_status");
        // Only do_save is mapped; other operations keep their options unchanged.
        if ("do_save".equals(operateKey)) {
            if ("cus_addnew".equals(status)) {
                // 点击保存操作后，设置dataChange false，避免关闭页面触发数据是否保存提示
                this.getModel().setDataChanged(false);
                // The variable tells the save operation which of the three modes it runs in; the
                // changed flag is reset so closing the page raises no unsaved-data prompt.
                option.setVariableValue("cus_status", "addSuperior");
            } else if ("cus_edit".equals(status)) {
                this.getModel().setDataChanged(false);
                option.setVariableValue("cus_status", "updateSuperior");
            } else if ("cus_expire".equals(status)) {
                // Unlike add and edit, expiry leaves the changed flag as it is.
                option.setVariableValue("cus_status", "expireSuperior");
            }
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        String key = evt.getProperty().getName();
        // Reads the employee id cached in beforeBindData.
        long employeeId = Long.parseLong(this.getPageCache().get("employee"));
        // 汇报对象，不能等于本人
        if ("superiorempposorgrel".equals(key)) {
            List<QFilter> customQFilters = evt.getCustomQFilters();
            // Filters by employee, so no record belonging to the same employee can be picked as
            // the superior, not only the current one.
            QFilter filter = new QFilter("employee", "!=", employeeId);
            customQFilters.add(filter);
        }
        // 任职经历，根据当前任职分配和开始日期过滤
        if ("empposorgrel".equals(key)) {
            List<QFilter> customQFilters = evt.getCustomQFilters();
            // Same filter the auto-fill in propertyChanged uses, so the picker and the auto-fill
            // offer the same candidates.
            customQFilters.add(getEmpPosOrgRelFilter());
        }
    }

    /**
     * 获取任职经历过滤条件，任职分配=当前任职分配，开始日期在任职经历时间范围内
     */
    private QFilter getEmpPosOrgRelFilter() {
        // Without a start date the filter covers every record of the assignment; with one, it
        // keeps records whose inclusive start-to-end range contains that date.
        long assignmentId = Long.parseLong(this.getPageCache().get("assignment"));
        QFilter assignmentFilter = new QFilter("assignment", "=", assignmentId);
        Date startDate = this.getModel().getDataEntity().getDate("startdate");
        if (startDate != null) {
            QFilter dateFilter = new QFilter("startdate", "<=", startDate).
                    and(new QFilter("enddate", ">=", startDate));
            return assignmentFilter.and(dateFilter);
        }
        return assignmentFilter;
    }

    /**
     * 添加帮助信息
     */
    private void addTips(DateEdit dateEdit, String controlKey) {
        // Only the first prompt string returned is shown, as plain text on hover with an icon and
        // no confirm step.
        Tips tips = new Tips();
        // Passes the entity name hrpi_empsuprel, the control key and the current data entity to
        // queryPromptForString of the hrcs IHRCSService, and casts the reply to a list of strings.
        List<String> tipsStr = (List<String>) HRMServiceHelper.invokeHRMPService("hrcs",
                "IHRCSService", "queryPromptForString",
                new Object[]{"hrpi_empsuprel", controlKey, getModel().getDataEntity()});
        if (!CollectionUtils.isEmpty(tipsStr)) {
            // 设置帮助信息
            tips.setContent(new LocaleString(tipsStr.get(0)));
            tips.setType("text");
            tips.setTriggerType("hover");
            tips.setIsConfirm(false);
            tips.setShowIcon(true);
            dateEdit.addTips(tips);
        }
    }
}
