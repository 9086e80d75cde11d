/*
 * The home page of the personnel file on the PC: the managers' file (hspm_ermanfilereform, self
 * "0") and the employee's own file (hspm_myermanfilereform, self "1"). A new page takes its
 * assignment and employee from the opener's parameters ("assignment", "employee"); the own file,
 * opened without them, takes the signed-in user's employee and that employee's primary
 * assignment. The file view is the opener's "fileview" in a preview ("ispreview"), else the one
 * FileViewUtil finds for the assignment. After binding, the page cache holds what the embedded
 * forms read from their home page ("personId", "assignment"), and FileHomeSupport maps the
 * embedded forms, fills the anchors and applies the file view before any of them shows; each
 * embedded form then passes through dealBeforeShowEmbed, and a child closed with data shows its
 * embedded form again. On the own file, the abandon button ("abandon") of the abandon hint drops
 * the employee's changes that were not passed, through the header embedded here.
 */
package kd.hr.hspm.formplugin.web.reform.file.web;

import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.LinkedHashMap;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.embedform.BeforeShowEmbedFormEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.hr.hspm.business.util.FileViewUtil;
import kd.hr.hspm.formplugin.web.reform.file.web.support.FileHomeSupport;
import kd.hrmp.hrpi.business.application.service.IAssignmentApplicationService;
import kd.hrmp.hrpi.business.domain.employee.service.IEmployeeDomainService;

/**
 * 个人档案首页插件
 */
public class FileHomePlugin extends HRDynamicFormBasePlugin {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addClickListeners("abandon");
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        FormShowParameter parameter = this.getView().getFormShowParameter();
        Object assignmentId = parameter.getCustomParam("assignment");
        Object employeeId = parameter.getCustomParam("employee");
        if ("1".equals(self()) && assignmentId == null && !isPreview()) {
            DynamicObject employee = getSignedInEmployee();
            DynamicObject assignment = employee == null ? null : getPrimaryAssignment(employee.getLong("id"));
            employeeId = employee == null ? null : employee.getPkValue();
            assignmentId = assignment == null ? null : assignment.getPkValue();
        }
        this.getModel().setValue("assignment", assignmentId == null ? null : Long.valueOf(assignmentId.toString()));
        this.getModel().setValue("employee", employeeId == null ? null : Long.valueOf(employeeId.toString()));
        Object fileViewId = isPreview() ? parameter.getCustomParam("fileview")
            : FileViewUtil.getFileViewIdByAssignmentId(getId("assignment"), getId("employee"), self());
        this.getModel().setValue("fileview", Long.valueOf(0L).equals(fileViewId) ? null : fileViewId);
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        this.getPageCache().put("personId", String.valueOf(getId("employee")));
        this.getPageCache().put("assignment", String.valueOf(getId("assignment")));
        FileHomeSupport support = new FileHomeSupport(this.getView(), new LinkedHashMap<>(16), new LinkedHashMap<>(16),
            getId("fileview"), isPreview());
        support.setSelf(self());
        support.setEmployeeId(getId("employee"));
        support.initAnchor();
        support.putHeadEmbedInCache();
        support.setEmbedFormCache();
        support.dealFileViewDetail();
    }

    @Override
    public void beforeShowEmbedForm(BeforeShowEmbedFormEvent event) {
        super.beforeShowEmbedForm(event);
        support().dealBeforeShowEmbed(event);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        support().closeCall(closedCallBackEvent);
    }

    /** The header (its page id is in "headpageid") drops the changes, and its rejection hints on this page go. */
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        IFormView head = this.getView().getView(this.getPageCache().get("headpageid"));
        if (head != null) {
            new FileHomeSupport(head, getId("fileview"), getId("employee"), "1").headPicAbandonUpdate();
        }
    }

    /** The signed-in user's employee (the employee whose "user" is the user), or null. */
    public static DynamicObject getSignedInEmployee() {
        DynamicObject[] employees = IEmployeeDomainService.getInstance().loadDynamicObjectArray(
            new QFilter[] {new QFilter("user", "=", RequestContext.get().getCurrUserId())});
        return employees.length == 0 ? null : employees[0];
    }

    /** The employee's primary assignment, or null. */
    public static DynamicObject getPrimaryAssignment(long employeeId) {
        return Arrays.stream(IAssignmentApplicationService.getInstance().queryAssignmentByEmp(Collections.singletonList(employeeId)))
            .filter(assignment -> assignment.getBoolean("isprimary")).findFirst().orElse(null);
    }

    private FileHomeSupport support() {
        FileHomeSupport support = new FileHomeSupport(this.getView(), self());
        support.setEmployeeId(getId("employee"));
        support.setFileViewId(getId("fileview"));
        return support;
    }

    private String self() {
        return "hspm_myermanfilereform".equals(this.getView().getFormShowParameter().getFormId()) ? "1" : "0";
    }

    private boolean isPreview() {
        return Boolean.TRUE.equals(this.getView().getFormShowParameter().getCustomParam("ispreview"));
    }

    private long getId(String field) {
        DynamicObject value = (DynamicObject) this.getModel().getValue(field);
        return value == null ? 0L : value.getLong("id");
    }
}
