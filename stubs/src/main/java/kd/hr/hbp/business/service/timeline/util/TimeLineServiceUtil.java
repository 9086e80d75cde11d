// Replacement for the hbp module's TimeLineServiceUtil: the bounds of time-line data.
package kd.hr.hbp.business.service.timeline.util;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

public final class TimeLineServiceUtil {

    private TimeLineServiceUtil() {
    }

    /** The end date of a record in effect with no end: 2999-12-31. */
    public static Date getMaxEffEndDate() {
        return Date.from(LocalDate.of(2999, 12, 31).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }
}
