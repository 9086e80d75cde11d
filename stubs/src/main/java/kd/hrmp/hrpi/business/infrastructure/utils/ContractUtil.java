// Replacement for the hrpi module's ContractUtil: a contract's status from its dates and today.
package kd.hrmp.hrpi.business.infrastructure.utils;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;

public final class ContractUtil {

    /** Not yet in force: the start date lies ahead. */
    public static final String NOT_STARTED = "1";
    /** In force: started, and neither ended nor past its planned end. */
    public static final String IN_FORCE = "2";
    /** Ended: its actual end date, else its planned end date, has passed. */
    public static final String ENDED = "3";

    private ContractUtil() {
    }

    /**
     * The status of a contract (startdate, enddate: the actual end, planenddate) today; an actual end date
     * counts before the planned one. Without a start date the status is empty.
     */
    public static String calcContractStatus(DynamicObject contract) {
        LocalDate today = LocalDate.now();
        LocalDate start = day(contract.getDate("startdate"));
        if (start == null) {
            return "";
        }
        if (start.isAfter(today)) {
            return NOT_STARTED;
        }
        LocalDate end = day(contract.getDate("enddate"));
        if (end == null) {
            end = day(contract.getDate("planenddate"));
        }
        return end != null && end.isBefore(today) ? ENDED : IN_FORCE;
    }

    private static LocalDate day(Date date) {
        return date == null ? null : date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }
}
