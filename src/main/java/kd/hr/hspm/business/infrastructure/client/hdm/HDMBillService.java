/*
 * Reads the bills of the staffing-change app (hdm) that the personnel file checks before it
 * starts a change: the regularization bills (hdm_regbasebill) of an employee, who is named in
 * bb_em_tid.
 */
package kd.hr.hspm.business.infrastructure.client.hdm;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public final class HDMBillService {

    private static final HDMBillService INSTANCE = new HDMBillService();

    /** Bill statuses of a bill still in process: submitted (B) and in approval (D). */
    private static final String[] IN_PROCESS = {"B", "D"};

    private final HRBaseServiceHelper regBillHelper = new HRBaseServiceHelper("hdm_regbasebill");

    private HDMBillService() {
    }

    public static HDMBillService getInstance() {
        return INSTANCE;
    }

    /**
     * The employee's regularization bill still in process, or null when there is none.
     *
     * @param employeeId the employee
     */
    public DynamicObject queryRegBillInProcess(Long employeeId) {
        return regBillHelper.queryOriginalOne("billno,billstatus,bb_em_tid.name",
                new QFilter("bb_em_tid", "=", employeeId).and(new QFilter("billstatus", "in", IN_PROCESS)));
    }
}
