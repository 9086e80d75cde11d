/*
 * Fills the mobile employee file header card from the parent view's model: name, employee number,
 * head picture, current assignment labels and the department leader. afterBindData drives
 * everything: it stores this card's page id in the parent cache, builds the record-button data,
 * fills the labels, then locks or hides the head picture and finally applies the picture-audit
 * state. The fileview id is kept in this page's cache during afterBindData and read back by
 * propertyChanged, so a head picture change before it is stored gives a fileview id of 0.
 * customEvent routes the record button's two item ids to the change-record or audit-record view.
 */
package kd.hr.hspm.formplugin.web.reform.file.mobile;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.UploadListener;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.permission.api.FieldControlRule;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hspm.formplugin.web.reform.file.web.support.FileHomeSupport;
import kd.hrmp.hrpi.business.application.service.IEmpSupRelApplicationService;
import kd.sdk.hr.hspm.business.internal.approval.ApprovalBillSupport;
import kd.sdk.hr.hspm.business.internal.approval.PictureAuditSupport;

/**
 *  人员档案卡片头
 *
 */

public final class ManFileHeadMobilePlugin extends AbstractMobFormPlugin implements UploadListener {

    private static final Log LOG = LogFactory.getLog(ManFileHeadMobilePlugin.class);

    /**
     * Sent as item ids to the custom control in initFileRecordButton and returned as event args in
     * customEvent, so both places must use the same values.
     */
    private static final String FILE_UPDATE_RECORD = "001";
    private static final String FILE_APPROVE_RECORD = "002";

    private static final String FILE_RECORD_BUTTON = "filerecordbutton";

    /**
     * setHeadValue runs before the employee/fileview null check, so labels are filled even when
     * fileview is missing; only the caching and picture-audit steps are skipped then. Neither the
     * approval check nor the field rules ever re-enable the head picture, so either one can lock
     * it.
     */
    @Override
    public void afterBindData(EventObject eventObject) {
        // 将头像卡片缓存
        getView().getParentView().getPageCache().put("headpageid", getView().getPageId());

        initFileRecordButton();

        // 设置头像卡片信息
        setHeadValue();
        // 存在审批中的单据时头像不可编辑
        if (ApprovalBillSupport.existAuditingEntry(this.getView(), false)) {
            this.getView().setEnable(Boolean.FALSE, "headsculpture");
        }
        //字段权限控制只针对头像
        getHeadPicFieldRules();


        DynamicObject employeeDy = (DynamicObject) getView().getParentView().getModel().getValue("employee");
        DynamicObject fileviewDy = (DynamicObject) getView().getParentView().getModel().getValue("fileview");
        if (employeeDy == null || fileviewDy == null) {
            return;
        }
        long employeeId = employeeDy.getLong("id");
        long fileviewId = fileviewDy.getLong("id");
        // Read back by getFileViewId when the head picture changes, since propertyChanged has no
        // other way to get the fileview id.
        this.getPageCache().put("fileview", String.valueOf(fileviewId));
        this.getPageCache().put("param_form_id", "hspm_employee_e");

        FileHomeSupport fileHomeSupport = new FileHomeSupport(this.getView(), fileviewId, employeeId, "2");
        DynamicObject auditBill = fileHomeSupport.headPicShowReject();

        PictureAuditSupport pictureAuditSupport = new PictureAuditSupport(this.getView(), employeeId, fileviewId, auditBill);
        pictureAuditSupport.initAuditPictureField();

        // Refreshes the head picture after the picture-audit setup may have changed it.
        this.getView().updateView("headsculpture");
    }

    /**
     * Asks the hrcs data permission service for the summed field rules of the current user, the
     * checked app and the hspm_employee_e form. Only headsculpture is acted on: unreadable hides
     * it, unwritable disables it. A null result leaves the field as it is.
     */
    private void getHeadPicFieldRules() {
        //字段权限控制只针对头像
        FieldControlRule fieldControlRule = (FieldControlRule) DispatchServiceHelper.invokeBizService(
                "hrmp", "hrcs",
                "IHRCSDataPermissionService", "getFieldRulesSum",
                new Object[]{RequestContext.get().getCurrUserId(), this.getView().getFormShowParameter().getCheckRightAppId(),
                        "hspm_employee_e"});
        if (fieldControlRule != null) {
            Set<String> canNotReadFields = fieldControlRule.getCanNotReadFields();
            if (!CollectionUtils.isEmpty(canNotReadFields)) {
                if (canNotReadFields.contains("headsculpture")) {
                    this.getView().setVisible(Boolean.FALSE, "headsculpture");
                }
            }
            Set<String> canNotWriteFields = fieldControlRule.getCanNotWriteFields();
            if (!CollectionUtils.isEmpty(canNotWriteFields)) {
                if (canNotWriteFields.contains("headsculpture")) {
                    this.getView().setEnable(Boolean.FALSE, "headsculpture");
                }
            }
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        String propertyName = args.getProperty().getName();
        // Only head picture changes are handled; the work is passed to FileHomeSupport with the
        // cached fileview id.
        if ("headsculpture".equals(propertyName)) {
            DynamicObject employeeDy = (DynamicObject) getView().getParentView().getModel().getValue("employee");
            if (employeeDy == null) {
                return;
            }
            long employeeId = employeeDy.getLong("id");
            long fileviewId = getFileViewId();
            FileHomeSupport fileHomeSupport = new FileHomeSupport(this.getView(), fileviewId, employeeId, "2");
            fileHomeSupport.headPicPropertyChanged(args);
        }
    }

    /**
     * Returns 0 when nothing was cached or the cached value is "0", for example when afterBindData
     * returned early because employee or fileview was null.
     */
    private long getFileViewId() {
        String fileViewStr = getPageCache().get("fileview");
        if (HRStringUtils.isEmpty(fileViewStr) || "0".equals(fileViewStr)) {
            return 0;
        }
        return Long.parseLong(fileViewStr);
    }


    private void setHeadValue() {
        DynamicObject employeeDy = (DynamicObject) getView().getParentView().getModel().getValue("employee");
        DynamicObject assignmentDy = (DynamicObject) getView().getParentView().getModel().getValue("assignment");
        // Both employee and assignment are needed; if either is null, every label and the head
        // picture stay unset and no leader or position lookup runs.
        if(assignmentDy == null || employeeDy == null){
            return;
        }
        long assignmentId = assignmentDy.getLong("id");
        long adminorgId = assignmentDy.getLong("adminorg.id");
        // 姓名
        Label username = this.getControl("username");
        username.setText(employeeDy.getString("name"));
        // 工号
        Label number = this.getControl("number");
        number.setText(employeeDy.getString("empnumber"));

        // 头像
        setHeadsculpture(employeeDy.getString("headsculpture"));

        setEmpPosOrgRel(assignmentId);
        setDepLeader(adminorgId);
    }

    private void setDepLeader(long adminorgId) {
        Label depLeader = this.getControl("depleader");
        // Looks up the main person in charge of this one org as of the current time and shows the
        // name from the first row. An empty or null result leaves the label untouched, and a null
        // name gives empty text.
        final List<Map<String, Object>> resultList = IEmpSupRelApplicationService.getInstance().queryMainChargeInfoByOrg(Collections.singletonList(adminorgId), new Date());
        if (resultList != null && !resultList.isEmpty()) {
            Object name = resultList.get(0).get("name");
            depLeader.setText(name == null ? "" : name.toString());
        }
    }

    /**
     * Picks one row: a single row is used as is; otherwise primary rows win. If there are several
     * primary rows, the first current one is used, or else the first primary. If there are none,
     * the first row is used. Example: A non-primary, B primary and not current, C primary and
     * current gives two primary rows, so C is used.
     */
    private void setEmpPosOrgRel(long assignmentId) {
        // 查询任职经历
        HRBaseServiceHelper empPosServiceHelper = new HRBaseServiceHelper("hrpi_empposorgrel");
        QFilter empPosOrgFilter = new QFilter("assignment", "=", assignmentId);
        // Deleted rows are left out, so an assignment whose rows are all deleted leaves these four
        // labels unchanged.
        QFilter isDeletedQFilter = new QFilter("isdeleted", "=", Boolean.FALSE);
        final DynamicObject[] empPosQueryArr = empPosServiceHelper.query("isprimary,company,adminorg,position,job,iscurrentdata",
                new QFilter[]{empPosOrgFilter, isDeletedQFilter});
        // An empty result returns early and leaves adminorg, company, position and job unset.
        if (empPosQueryArr == null || empPosQueryArr.length == 0) {
            return;
        }

        final DynamicObject empPosDy;
        if(empPosQueryArr.length == 1){
            empPosDy = empPosQueryArr[0];
        }else{
            List<DynamicObject> filterEmpPosList = Arrays.stream(empPosQueryArr).filter(dy -> dy.getBoolean("isprimary")).collect(Collectors.toList());
            if (filterEmpPosList.size() == 1) {
                empPosDy = filterEmpPosList.get(0);
            }else if(filterEmpPosList.size() > 1){
                List<DynamicObject> curEmpPosList = filterEmpPosList.stream().filter(dy -> dy.getBoolean("iscurrentdata")).collect(Collectors.toList());
                if(curEmpPosList.size() >= 1){
                    empPosDy = curEmpPosList.get(0);
                }else{
                    empPosDy = filterEmpPosList.get(0);
                }
            }else{
                empPosDy = empPosQueryArr[0];
            }
        }
        // 行政组织
        Label adminorg = this.getControl("adminorg");
        adminorg.setText(empPosDy.getString("adminorg.name"));
        // 所属公司
        Label company = this.getControl("company");
        company.setText(empPosDy.getString("company.name"));
        // 职位
        Label position = this.getControl("position");
        position.setText(empPosDy.getString("position.name"));
        // 职务
        Label job = this.getControl("job");
        job.setText(empPosDy.getString("job.name"));
    }

    private void setHeadsculpture(String headimg) {
        // Init mode loads the value without treating it as a user edit, so propertyChanged does
        // not run the head picture change handling for the stored picture.
        this.getModel().beginInit();
        this.getModel().setValue("headsculpture", headimg);
        getView().updateView("headsculpture");
        this.getModel().endInit();
    }

    /**
     * Any other key or event argument is ignored.
     */
    @Override
    public void customEvent(CustomEventArgs e) {

        String key = e.getKey();
        if (FILE_RECORD_BUTTON.equals(key)) {
            String eventArgs = e.getEventArgs();
            if (FILE_UPDATE_RECORD.equals(eventArgs)) {
                ApprovalBillSupport.viewChangeRecord(getView());
            } else if (FILE_APPROVE_RECORD.equals(eventArgs)) {
                ApprovalBillSupport.viewAuditRecord(getView());
            }
        }

    }


    private void initFileRecordButton() {
        CustomControl customButtonControl = getView().getControl(FILE_RECORD_BUTTON);
        Map<String, Object> returnDataMap = Maps.newHashMapWithExpectedSize(4);
        returnDataMap.put("code", "200");
        returnDataMap.put("eventStatus", "init");
        returnDataMap.put("eventName", "init");
        // Item "001" is labelled as the file change record and "002" as the file approval record.
        // The front end sends these ids back as the eventArgs handled in customEvent.
        List<Map<String, String>> list = Lists.newArrayListWithExpectedSize(2);
        Map<String, String> updateRecordMap = Maps.newHashMapWithExpectedSize(2);
        updateRecordMap.put("id", FILE_UPDATE_RECORD);
        updateRecordMap.put("name", ResManager.loadKDString("档案修改记录", "ManFileHeadMobilePlugin_6", "hr-hspm-formplugin", new Object[]{}));
        list.add(updateRecordMap);
        Map<String, String> approveRecordMap = Maps.newHashMapWithExpectedSize(2);
        approveRecordMap.put("id", FILE_APPROVE_RECORD);
        approveRecordMap.put("name", ResManager.loadKDString("档案审批记录", "ManFileHeadMobilePlugin_7", "hr-hspm-formplugin", new Object[]{}));
        list.add(approveRecordMap);
        returnDataMap.put("data", list);
        customButtonControl.setData(returnDataMap);
    }

}
