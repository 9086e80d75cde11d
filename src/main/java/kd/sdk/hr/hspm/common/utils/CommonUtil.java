/*
 * Common helpers of the personnel-file app: the maximum date, 2999-12-31, which a record's end
 * date holds while the record has no end.
 */
package kd.sdk.hr.hspm.common.utils;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

public final class CommonUtil {

    private static final LocalDate MAX_DATE = LocalDate.of(2999, 12, 31);

    private CommonUtil() {
    }

    /**
     * Whether a date is the maximum date (or later), that is, stands for no end.
     *
     * @param date the date, or null
     */
    public static boolean getMaxDate(Date date) {
        return date != null && date.getTime() >= MAX_DATE.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}
