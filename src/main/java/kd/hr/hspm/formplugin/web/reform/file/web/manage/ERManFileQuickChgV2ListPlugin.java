/*
 * Drives the quick-change toolbar of a personnel list: onboarding, regularization, transfer and
 * quit buttons that each open a new bill in a new main tab. After every data bind, each button is
 * shown or hidden by the effective function version of its target bill entity. Transfer and
 * regularization are first checked for selection count in beforeDoOperation, with the transfer
 * also checked for the employee's status and license. Once an operation succeeds, afterDoOperation
 * runs a per-bill predicate on the first selected row and opens the bill's versioned quick page.
 * The page cache key "quick_change_op" links the onboarding page to the certificate "forbidden"
 * notice, so that closing the notice also closes that page.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.FormOperate;
import kd.hr.hbp.bussiness.cert.HRCertCommonHelper;
import kd.hr.hbp.bussiness.cert.HRCertNoticeTypeEnum;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.query.QueryListPlugin;
import kd.hr.hpfs.business.application.service.cert.HRCertValidateServiceHelper;
import kd.hr.hpfs.business.application.service.config.IFunctionVersionApplicationService;
import kd.hr.hpfs.business.infrastructure.client.hrpi.EmployeeRepository;
import kd.hr.hspm.business.infrastructure.client.hdm.HDMBillService;
import kd.hr.hspm.business.infrastructure.client.htm.HTMQuitApplyBillService;
import kd.hrmp.hrpi.business.application.service.IAssignmentApplicationService;
import kd.hrmp.hrpi.business.application.service.IAssignmentAttApplicationService;
import kd.hrmp.hrpi.business.domain.employee.service.IEmpEntRelDomainService;

import org.apache.commons.lang.StringUtils;

public final class ERManFileQuickChgV2ListPlugin extends QueryListPlugin {
    /**
     * These keys are both the operation keys compared in the operation events and the control keys
     * passed to setVisible.
     */
    private static final String QUICK_ONBRD = "quickonbrd";
    private static final String QUICK_REG = "quickreg";
    private static final String QUICK_TRANSFER = "quicktransfer";
    private static final String QUICK_QUIT = "quickquit";
    private static final String QUICK_CHANGE = "quickchange";
    /**
     * Maps each target bill entity number to its button key. A LinkedHashMap keeps a fixed
     * iteration order for the version lookup, and QUICK_CHANGE is not in it, since it is hidden as
     * a whole elsewhere.
     */
    private static final Map<String, String> ENTITY_BUTTON_MAP = new LinkedHashMap<>();

    static {
        ENTITY_BUTTON_MAP.put("hom_onbrdinfo", QUICK_ONBRD);
        ENTITY_BUTTON_MAP.put("hdm_regbasebill", QUICK_REG);
        ENTITY_BUTTON_MAP.put("hdm_transferapply", QUICK_TRANSFER);
        ENTITY_BUTTON_MAP.put("htm_quitapply", QUICK_QUIT);
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // Button visibility is recomputed on every bind, so a change in the effective version
        // shows up on the next refresh.
        setButtonVisibleByVersion();
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate)args.getSource();
        String operateKey = operate.getOperateKey();
        // A cancelled operation never reports success, so afterDoOperation opens no form for it.
        if(QUICK_TRANSFER.equals(operateKey) && !this.validateQuickTransfer()) {
            args.setCancel(true);
        }
        if(QUICK_REG.equals(operateKey) && !this.validateQuickReg()) {
            args.setCancel(true);
        }
    }

    /**
     * The selected primary keys are treated as assignment ids. Employee checks run only when
     * exactly one row is selected, so an empty selection returns true.
     */
    private boolean validateQuickTransfer() {
        Object[] selectedIds = this.getSelectedRows().getPrimaryKeyValues();
        if(!this.checkSelectOne(selectedIds)) {
            return false;
        }
        if(selectedIds.length == 1) {
            Long employeeId = IAssignmentApplicationService.getInstance().queryEmployeeIdByAssignmentId(selectedIds[0]);
            // A null or 0 employee id counts as an unresolved employee and blocks the transfer.
            if(employeeId == null || employeeId.longValue() == 0L) {
                this.getView().showTipNotification(ResManager.loadKDString("所选数据的员工ID异常","ERManFileQuickChgV2ListPlugin_9", "hr-hspm-formplugin", new Object[0]));
                return false;
            } else if(!EmployeeRepository.empIsHired(employeeId)) {
                this.getView().showTipNotification(ResManager.loadKDString("所选员工已离职，不可操作调动，请重新选择","ERManFileQuickChgV2ListPlugin_10", "hr-hspm-formplugin", new Object[0]));
                return false;
            } else {
                String businessMsg = ResManager.loadKDString("调动", "ERManFileQuickChgV2ListPlugin_11", "hr-hspm-formplugin", new Object[0]);
                // A non-empty message means the license check failed, and the helper displays the
                // message itself.
                String licenseValidateMsg = HRCertValidateServiceHelper.getLicenseMsg(employeeId, businessMsg);
                if(StringUtils.isNotEmpty(licenseValidateMsg)) {
                    HRCertValidateServiceHelper.licenseValidateResultShow(this.getView(), licenseValidateMsg);
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * This rejects only selections of more than one row; zero or one row passes.
     */
    private boolean checkSelectOne(Object[] selectedIds) {
        if(selectedIds.length > 1) {
            this.getView().showTipNotification(ResManager.loadKDString("只能选择1条数据。", "ERManFileQuickChgV2ListPlugin_6", "hr-hspm-formplugin", new Object[0]));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Only the row count is checked here. The trial-period and in-process bill checks for
     * regularization run after the operation, in validateSelectReg.
     */
    private boolean validateQuickReg() {
        Object[] selectedIds = this.getSelectedRows().getPrimaryKeyValues();
        if(!this.checkSelectOne(selectedIds)) {
            return false;
        }
        return true;
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        // A null or unsuccessful result opens nothing, so a cancelled or failed operation stops
        // here.
        if(operationResult == null ||  !afterDoOperationEventArgs.getOperationResult().isSuccess()){
            return;
        }
        if(QUICK_ONBRD.equals(operateKey)) {
            showQuickOnbrdForm(operateKey);
        } else if(QUICK_REG.equals(operateKey)) {
            // The predicate receives the first selected key as an Object and casts it to Long.
            // Transfer uses an always-true predicate because its checks already ran in
            // beforeDoOperation.
            this.showQuickFormWithSelected("hdm_regbasebill", operateKey, ResManager.loadKDString("新增转正", "ERManFileQuickChgV2ListPlugin_1", "hr-hspm-formplugin", new Object[0]), "bb_em_tid", (obj) -> {
                return this.validateSelectReg((Long)obj);
            });
        } else if(QUICK_TRANSFER.equals(operateKey)) {
            this.showQuickFormWithSelected("hdm_transferapply", operateKey, ResManager.loadKDString("新增调动", "ERManFileQuickChgV2ListPlugin_2", "hr-hspm-formplugin", new Object[0]), "bb_em_tid", (obj) -> {
                return true;
            });
        } else if(QUICK_QUIT.equals(operateKey)) {
            this.showQuickFormWithSelected("htm_quitapply", operateKey, ResManager.loadKDString("新增离职", "ERManFileQuickChgV2ListPlugin_3", "hr-hspm-formplugin", new Object[0]), "bb_em_tid", (obj) -> {
                return this.validateQuit((Long)obj);
            });
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        // Only the callback registered by certCheck uses the FORBIDDEN name as its action id.
        // Pages opened by showQuickFormWithSelected use their target page id, so they do not enter
        // this branch.
        if(HRCertNoticeTypeEnum.FORBIDDEN.getName().equals(actionId)) {
            // This page id was cached by showQuickOnbrdForm right after it opened the onboarding
            // page.
            String pageId = this.getPageCache().get("quick_change_op");
            if(!HRStringUtils.isEmpty(pageId)) {
                IFormView view = this.getView().getView(pageId);
                if(view != null) {
                    // Clearing the changed flag lets close() go ahead without a save prompt, and
                    // sendFormAction pushes the close of that other view to the client.
                    view.getModel().setDataChanged(false);
                    view.close();
                    this.getView().sendFormAction(view);
                }
            }
        }
    }

    /**
     * Example: an employee who is not in a trial period gets a tip and false. An employee in a
     * trial period with a regularization bill still in process gets an error naming bb_em_tid.name
     * and the billno. Otherwise the result is true.
     */
    private boolean validateSelectReg(Long assignmentId) {
        Long employeeId = IAssignmentApplicationService.getInstance().queryEmployeeIdByAssignmentId(assignmentId);
        boolean isInTrialPeriod = IEmpEntRelDomainService.getInstance().isEmployeeInTrialPeriod(employeeId);
        if(!isInTrialPeriod) {
            this.getView().showTipNotification(ResManager.loadKDString("所选员工非试用期员工，请重新选择。", "ERManFileQuickChgV2ListPlugin_8", "hr-hspm-formplugin", new Object[0]));
            return false;
        } else {
            DynamicObject existDy = HDMBillService.getInstance().queryRegBillInProcess(employeeId);
            if(existDy != null) {
                this.getView().showErrorNotification(MessageFormat.format(ResManager.loadKDString("检测到“{0}”存在其他的转正事务，单据编号为“{1}”，不可重复发起；", "ERManFileQuickChgV2ListPlugin_12", "hr-hspm-formplugin", new Object[0]), new Object[]{existDy.getString("bb_em_tid.name"), existDy.getString("billno")}));
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * The onboarding page opens whatever certCheck returns. If the forbidden notice was shown,
     * closing it later triggers closedCallBack, which closes this page using the cached page id.
     */
    private void showQuickOnbrdForm(String operateKey) {
        this.certCheck();
        // The form id comes from the function version service for the "quick" scene, so the page
        // that opens follows the effective version.
        String targetPage = IFunctionVersionApplicationService.getInstance().getTargetPage("hom_onbrdinfo", "quick");
        BillShowParameter billShowParameter = new BillShowParameter();
        billShowParameter.setFormId(targetPage);
        billShowParameter.setCaption(ResManager.loadKDString("新增人员", "ERManFileQuickChgV2ListPlugin_0", "hr-hspm-formplugin", new Object[0]));
        billShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        billShowParameter.setCustomParam("quick_change_op", operateKey);
        this.getView().showForm(billShowParameter);
        // The page id is read after showForm and cached so that closedCallBack can later find this
        // view through getView(pageId).
        this.getPageCache().put("quick_change_op", billShowParameter.getPageId());
    }

    /**
     * Only the first selected key is used. If the predicate returns false, it has already shown
     * its own notification and no page opens.
     */
    private void showQuickFormWithSelected(String entity, String operateKey, String caption, String employeeField, Predicate<Object> predicate) {
        Object[] selectedIds = this.getSelectedRows().getPrimaryKeyValues();
        if(selectedIds.length == 0) {
            this.getView().showTipNotification(ResManager.loadKDString("请选择要执行的数据。", "ERManFileQuickChgV2ListPlugin_13", "hr-hspm-formplugin", new Object[0]));
            return;
        }
        if(!predicate.test(selectedIds[0])) {
            return;
        }
        String targetPage = IFunctionVersionApplicationService.getInstance().getTargetPage(entity, "quick");
        BillShowParameter billShowParameter = new BillShowParameter();
        billShowParameter.setFormId(targetPage);
        billShowParameter.setCaption(caption);
        // The target page receives the operation key, the assignment id, the resolved employee id
        // and the name of the employee field it should fill.
        Long employeeId = IAssignmentApplicationService.getInstance().queryEmployeeIdByAssignmentId(selectedIds[0]);
        billShowParameter.setCustomParam("quick_change_op", operateKey);
        billShowParameter.setCustomParam("quick_change_assignment_id", selectedIds[0]);
        billShowParameter.setCustomParam("quick_change_employee_id", employeeId);
        billShowParameter.setCustomParam("quick_change_employee_field", employeeField);
        billShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        // The action id is the target page id, which the FORBIDDEN branch in closedCallBack does
        // not match.
        billShowParameter.setCloseCallBack(new CloseCallBack(this, targetPage));
        this.getView().showForm(billShowParameter);
    }

    /**
     * Returns false with a tip if the employee is already terminated, or with an error naming the
     * person and billno if a quit bill already exists for them. Otherwise it returns true.
     */
    private boolean validateQuit(Long assignmentId) {
        Long employeeId = IAssignmentApplicationService.getInstance().queryEmployeeIdByAssignmentId(assignmentId);
        boolean isTerminated = IAssignmentAttApplicationService.getInstance().isEmployeeTerminated(employeeId);
        if(isTerminated) {
            this.getView().showTipNotification(ResManager.loadKDString("所选员工已离职，请重新选择。", "ERManFileQuickChgV2ListPlugin_4", "hr-hspm-formplugin", new Object[0]));
            return false;
        } else {
            DynamicObject existDy = HTMQuitApplyBillService.getInstance().getExistBillNew(employeeId);
            if(existDy != null) {
                this.getView().showErrorNotification(MessageFormat.format(ResManager.loadKDString("所选人员“{0}”已经存在于离职单据“{1}”中。", "ERManFileQuickChgV2ListPlugin_5", "hr-hspm-formplugin", new Object[0]), new Object[]{existDy.getString("bb_em_tid.name"), existDy.getString("billno")}));
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Example: versions {hom_onbrdinfo:"1", hdm_regbasebill:"0", htm_quitapply:"0"} with no entry
     * for hdm_transferapply. quickonbrd is shown, while quickreg, quicktransfer and quickquit are
     * hidden. allNonOnbrdV0 stays true, so quickchange is hidden as well, even though the
     * onboarding version is non-zero.
     */
    private void setButtonVisibleByVersion() {
        Map<String, String> versionMap = IFunctionVersionApplicationService.getInstance().batchGetCurrentEffectVersion(new ArrayList<>(ENTITY_BUTTON_MAP.keySet()));
        boolean allNonOnbrdV0 = true;
        for (Map.Entry<String, String> entry : ENTITY_BUTTON_MAP.entrySet()) {
            String version = versionMap.get(entry.getKey());
            // A missing version counts the same as version "0" and hides the button.
            boolean shouldHide = version == null || "0".equals(version);
            this.getView().setVisible(!shouldHide, new String[]{entry.getValue()});
            // The onboarding entry is left out of this test, so only the three change bills decide
            // whether QUICK_CHANGE stays visible.
            if(!"hom_onbrdinfo".equals(entry.getKey()) && !shouldHide) {
                allNonOnbrdV0 = false;
            }
        }

        if(allNonOnbrdV0) {
            this.getView().setVisible(false, new String[]{QUICK_CHANGE});
        } else {
            this.getView().setVisible(true, new String[]{QUICK_CHANGE});
        }

    }

    /**
     * Asks the certificate helper to verify a count of 1 for the onboarding person list. A
     * FORBIDDEN result shows the notice with a callback and returns true. Any other result shows
     * the notice only when showMessage is "true" and returns false.
     */
    private boolean certCheck() {
        String bizComp = "1WXB5G9/BL46";
        String infoType = "hom_onbrdpersonlist";
        Map<String, String> result = HRCertCommonHelper.verifyCertCount(bizComp, infoType, 1);
        // infoType is reused to hold the notice type returned by the helper, and this returned
        // value is what the following branch compares.
        infoType = (String)result.get("infoType");
        String showMessage = (String)result.get("showMessage");
        if(HRObjectUtils.equals(infoType, HRCertNoticeTypeEnum.FORBIDDEN.getName())) {
            FormShowParameter certformShowParameter = HRCertCommonHelper.getFormShowParameter(infoType, (String)null, (String)null);
            certformShowParameter.setCloseCallBack(new CloseCallBack(this, HRCertNoticeTypeEnum.FORBIDDEN.getName()));
            this.getView().showForm(certformShowParameter);
            return true;
        } else {
            if(HRStringUtils.equals(showMessage, Boolean.TRUE.toString())) {
                this.getView().showForm(HRCertCommonHelper.getFormShowParameter(infoType, (String)null, (String)null));
            }

            return false;
        }
    }
}
