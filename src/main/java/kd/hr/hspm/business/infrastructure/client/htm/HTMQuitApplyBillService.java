/*
 * Reads the quit applications (htm_quitapply) of the termination app (htm) that the personnel
 * file checks before it starts a quit: an employee is named in bb_em_tid.
 */
package kd.hr.hspm.business.infrastructure.client.htm;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public final class HTMQuitApplyBillService {

    private static final HTMQuitApplyBillService INSTANCE = new HTMQuitApplyBillService();

    /** The bill status of a discarded application, which no longer counts. */
    private static final String DISCARDED = "F";

    private final HRBaseServiceHelper quitApplyHelper = new HRBaseServiceHelper("htm_quitapply");

    private HTMQuitApplyBillService() {
    }

    public static HTMQuitApplyBillService getInstance() {
        return INSTANCE;
    }

    /**
     * A quit application of the employee that is not discarded, or null when there is none.
     *
     * @param employeeId the employee
     */
    public DynamicObject getExistBillNew(Long employeeId) {
        return quitApplyHelper.queryOriginalOne("billno,billstatus,bb_em_tid.name",
                new QFilter("bb_em_tid", "=", employeeId).and(new QFilter("billstatus", "!=", DISCARDED)));
    }
}
