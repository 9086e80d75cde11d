/*
 * Date helpers of the personnel file.
 */
package kd.sdk.hr.hspm.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class HspmDateUtils {

    private HspmDateUtils() {
    }

    /**
     * A text read as a date of the pattern given, such as "yyyy.MM.dd", read strictly (no 13th month).
     *
     * @throws ParseException when the text is no date of that pattern
     */
    public static Date parseDate(String text, String pattern) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        return format.parse(text);
    }

    /**
     * The start of today: a date before it lies before the current date.
     */
    public static Date getMidnight() {
        return Date.from(java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant());
    }
}
