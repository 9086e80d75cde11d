/*
 * Support for personnel-file change-request bills (hspm_infoapproval) and the information-collection
 * records (hspm_infocollectrecord) that follow them.
 */
package kd.sdk.hr.hspm.business.internal.approval;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hspm.common.enums.CollectStatusEnum;

public final class ApprovalBillSupport {

    private static final HRBaseServiceHelper COLLECT_RECORD_HELPER = new HRBaseServiceHelper("hspm_infocollectrecord");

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
}
