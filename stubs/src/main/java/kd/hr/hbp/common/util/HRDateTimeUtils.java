// Replacement for the hbp module's HRDateTimeUtils: dates as text in a pattern or in the user's format (the stand-in's user has the default one), date conversions and differences.
package kd.hr.hbp.common.util;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

public final class HRDateTimeUtils {

    private HRDateTimeUtils() {
    }

    public static String format(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    public static String formatUserSettingFromDate(Date date) {
        return date == null ? null : new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    public static String formatUserSettingFromDateTime(Date date) {
        return date == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    /** The start of the day in the system's time zone. */
    public static Date localDate2Date(LocalDate localDate) {
        return localDate == null ? null : Date.from(localDate.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    /** Whole days ("d") or whole years ("yyyy") from start to end, the calendar dates alone counting; negative when end comes first. */
    public static long dateDiff(String unit, Date start, Date end) {
        if ("yyyy".equals(unit)) {
            return java.time.temporal.ChronoUnit.YEARS.between(start.toInstant().atZone(ZoneId.systemDefault()).toLocalDate(),
                    end.toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
        }
        if (!"d".equals(unit)) {
            throw new IllegalArgumentException("unit " + unit);
        }
        return java.time.temporal.ChronoUnit.DAYS.between(start.toInstant().atZone(ZoneId.systemDefault()).toLocalDate(),
                end.toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
    }

    /** The start of the date's day. */
    public static Date truncateDate(Date date) {
        return date == null ? null : localDate2Date(date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
    }
}
