// Replacement for the hrpi module's DateUtil: date tests.
package kd.hrmp.hrpi.business.infrastructure.utils;

import java.time.ZoneId;
import java.util.Date;

public final class DateUtil {

    private DateUtil() {
    }

    /** Whether both dates fall on the same day in the system's time zone; false when either is null. */
    public static boolean isSameDay(Date one, Date other) {
        return one != null && other != null && one.toInstant().atZone(ZoneId.systemDefault()).toLocalDate()
                .equals(other.toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
    }
}
