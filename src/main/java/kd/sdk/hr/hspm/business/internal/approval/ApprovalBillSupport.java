/*
 * Support for personnel-file change-request bills (hspm_infoapproval) and the information-collection
 * records (hspm_infocollectrecord) that follow them, and for the operations that send changes to
 * audit or abandon them; and the mobile file's views of a person's change and audit records.
 */
package kd.sdk.hr.hspm.business.internal.approval;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.IFormView;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.list.MobileListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hspm.common.enums.CollectStatusEnum;
import kd.sdk.hr.hspm.common.utils.PageCacheUtils;

public final class ApprovalBillSupport {

    private static final HRBaseServiceHelper COLLECT_RECORD_HELPER = new HRBaseServiceHelper("hspm_infocollectrecord");

    private static final HRBaseServiceHelper INFOAPPROVAL_HELPER = new HRBaseServiceHelper("hspm_infoapproval");

    private ApprovalBillSupport() {
    }

    /**
     * Moves an employee's information-collection records to a collect status.
     *
     * @param employeeId      the employee whose records move
     * @param infoApprovalNo  the change-request bill number written onto the records, or null to keep theirs
     * @param collectStatus   the new status, a CollectStatusEnum code
     * @param onlyInCollect   true to move only the records still being collected: notice sent and not yet passed
     */
    public static void updateCollectStatus(long employeeId, String infoApprovalNo, String collectStatus, boolean onlyInCollect) {
        QFilter filter = new QFilter("employee", "=", employeeId);
        if (onlyInCollect) {
            filter.and(new QFilter("collectstatus", "not in",
                    Arrays.asList(CollectStatusEnum.WAIT_SEND.getCode(), CollectStatusEnum.AUDIT_PASSED.getCode())));
        }
        DynamicObject[] records = COLLECT_RECORD_HELPER.query("collectstatus,infoapprovalno", new QFilter[]{filter});
        for (DynamicObject record : records) {
            record.set("collectstatus", collectStatus);
            if (infoApprovalNo != null) {
                record.set("infoapprovalno", infoApprovalNo);
            }
        }
        COLLECT_RECORD_HELPER.save(records);
    }

    /**
     * Whether a change-request bill may be withdrawn: only while it is submitted or in audit and
     * was never rejected. Gives "success" "1", or "0" with the reason under "message".
     *
     * @param bill the bill, with its billstatus and rejectrecord
     */
    public static Map<String, String> getWithDrawResult(DynamicObject bill) {
        Map<String, String> result = new HashMap<>(2);
        String billStatus = bill.getString("billstatus");
        if (!"B".equals(billStatus) && !"D".equals(billStatus)) {
            result.put("success", "0");
            result.put("message", ResManager.loadKDString("撤销失败：只有已提交或审批中的单据可以撤销。",
                    "ApprovalBillSupport_0", "hr-hspm-business"));
        } else if (bill.getBoolean("rejectrecord")) {
            result.put("success", "0");
            result.put("message", ResManager.loadKDString("撤销失败：单据已被驳回过，不能撤销。",
                    "ApprovalBillSupport_1", "hr-hspm-business"));
        } else {
            result.put("success", "1");
        }
        return result;
    }

    /**
     * Withdraws a change-request bill: ends its change process by deleting the bill.
     *
     * @param bill the bill to withdraw
     * @return true and a success message, or false and why it failed
     */
    public static Tuple<Boolean, String> withdraw(DynamicObject bill) {
        if (INFOAPPROVAL_HELPER.queryOne(bill.getPkValue()) == null) {
            return new Tuple<>(false, ResManager.loadKDString("撤销失败：单据已经被删除。", "ApprovalBillSupport_2", "hr-hspm-business"));
        }
        INFOAPPROVAL_HELPER.deleteOne(bill.getPkValue());
        return new Tuple<>(true, ResManager.loadKDString("撤销成功。", "ApprovalBillSupport_3", "hr-hspm-business"));
    }

    /**
     * A person's change request (hspm_infoapproval: employee, billstatus, and "entryentity" rows of
     * formid, dataid, fieldname, status, reason) with only its change rows of one page, and of one
     * record of it unless dataId is 0; null when the person has no request.
     *
     * @param latest true for the newest request, false for the newest one that changes the page
     * @param type   the kind of page asking ("form"); requests keep the changes of every kind alike
     */
    public static DynamicObject getAuditInfoByDataId(long personId, long dataId, String formId, boolean latest, String type) {
        for (DynamicObject bill : requestsOf(personId, null)) {
            DynamicObjectCollection rows = bill.getDynamicObjectCollection("entryentity");
            rows.removeIf(row -> !Objects.equals(formId, row.getString("formid")) || dataId != 0L && row.getLong("dataid") != dataId);
            if (latest || !rows.isEmpty()) {
                return bill;
            }
        }
        return null;
    }

    /** A person's newest change request that was not passed (status "G"): the one whose changes may be abandoned; null when none. */
    public static DynamicObject getAbandonInfo(long employeeId) {
        List<DynamicObject> rejected = requestsOf(employeeId, "G");
        return rejected.isEmpty() ? null : rejected.get(0);
    }

    /** Runs an operation on data entities of one entity; the options go along. */
    public static OperationResult doInvokeOperation(String operationKey, DynamicObject[] dataEntities, OperateOption option) {
        return OperationServiceHelper.executeOperate(operationKey, dataEntities[0].getDataEntityType().getName(), dataEntities, option);
    }

    /** The messages of a failed operation joined into one text; a general text when there is no result or message. */
    public static String handleResultError(OperationResult result) {
        String error = result == null ? null : result.getAllErrorOrValidateInfo().stream()
            .map(IOperateInfo::getMessage).collect(Collectors.joining(","));
        if (error == null || error.isEmpty()) {
            error = result == null || result.getMessage() == null
                ? ResManager.loadKDString("操作失败。", "ApprovalBillSupport_4", "hr-hspm-business") : result.getMessage();
        }
        return error;
    }

    /** Hands the assignment and its employee to an operation as the variables "assignment" and "employee". */
    public static void setOpVarByAss(DynamicObject assignment, OperateOption option) {
        if (assignment != null) {
            option.setVariableValue("assignment", String.valueOf(assignment.getLong("id")));
            option.setVariableValue("employee", String.valueOf(assignment.getLong("employee.id")));
        }
    }

    /** A person's change requests, newest first, of one status or (null) of any. */
    private static List<DynamicObject> requestsOf(long personId, String billStatus) {
        QFilter filter = new QFilter("employee", "=", personId);
        if (billStatus != null) {
            filter.and(new QFilter("billstatus", "=", billStatus));
        }
        List<DynamicObject> bills = new ArrayList<>(Arrays.asList(INFOAPPROVAL_HELPER.query("billstatus,entryentity", new QFilter[]{filter})));
        bills.sort(Comparator.comparingLong((DynamicObject bill) -> bill.getLong("id")).reversed());
        return bills;
    }

    /**
     * Whether the person of the file the page belongs to (the "employee" of the file's home page) has a
     * change request in audit: submitted (B) or in audit (D). While one is, the person's information waits for it.
     *
     * @param showTip true to tell the user so when there is one
     */
    public static boolean existAuditingEntry(IFormView view, boolean showTip) {
        DynamicObject employee = (DynamicObject) PageCacheUtils.getHomePage(view).getModel().getValue("employee");
        if (employee == null) {
            return false;
        }
        boolean auditing = requestsOf(employee.getLong("id"), null).stream()
            .anyMatch(bill -> "B".equals(bill.getString("billstatus")) || "D".equals(bill.getString("billstatus")));
        if (auditing && showTip) {
            view.showTipNotification(ResManager.loadKDString("存在审批中的档案变更申请，请等待审批完成。", "ApprovalBillSupport_5", "hr-hspm-business"));
        }
        return auditing;
    }

    /** Shows the change records of the file's person (hspm_changerecordmob), floating over the mobile page. */
    public static void viewChangeRecord(IFormView view) {
        MobileFormShowParameter parameter = new MobileFormShowParameter();
        parameter.setFormId("hspm_changerecordmob");
        parameter.getOpenStyle().setShowType(ShowType.Floating);
        view.showForm(parameter);
    }

    /** Shows the file person's change requests (hspm_infoapproval) in the mobile list, floating and read only. */
    public static void viewAuditRecord(IFormView view) {
        DynamicObject employee = (DynamicObject) PageCacheUtils.getHomePage(view).getModel().getValue("employee");
        MobileListShowParameter parameter = new MobileListShowParameter();
        parameter.setFormId("bos_moblist");
        parameter.setBillFormId("hspm_infoapproval");
        parameter.getOpenStyle().setShowType(ShowType.Floating);
        parameter.setStatus(OperationStatus.VIEW);
        parameter.getListFilterParameter().getQFilters().add(new QFilter("employee", "=", employee == null ? 0L : employee.getLong("id")));
        parameter.setHasRight(true);
        view.showForm(parameter);
    }

    /**
     * A person's newest change request that has not taken effect yet: saved, submitted or in audit
     * (status A, B or D), with all its change rows; null when none.
     */
    public static DynamicObject getAuditBill(long personId) {
        return requestsOf(personId, null).stream()
            .filter(bill -> Arrays.asList("A", "B", "D").contains(bill.getString("billstatus"))).findFirst().orElse(null);
    }
}
