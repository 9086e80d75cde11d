/*
 * Support for personnel-file change-request bills (hspm_infoapproval) and the information-collection
 * records (hspm_infocollectrecord) that follow them.
 */
package kd.sdk.hr.hspm.business.internal.approval;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hspm.common.enums.CollectStatusEnum;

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
}
