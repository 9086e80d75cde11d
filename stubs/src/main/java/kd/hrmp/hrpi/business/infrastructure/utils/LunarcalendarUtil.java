// Replacement for the hrpi module's LunarcalendarUtil: a birthday of the Gregorian calendar in the Chinese lunar calendar (ICU's ChineseCalendar).
package kd.hrmp.hrpi.business.infrastructure.utils;

import java.util.Date;

import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.ChineseCalendar;

public final class LunarcalendarUtil {

    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DAYS = {"初", "十", "廿", "三"};
    private static final String[] DIGITS = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    /** The ICU extended year less this is the Gregorian year that the lunar year starts in. */
    private static final int GREGORIAN_YEAR_OFFSET = 2637;

    private LunarcalendarUtil() {
    }

    /** The lunar date of the day, as the Gregorian year it starts in, then month and day: 1990-02-10 is 1990年正月十五. */
    public static String getLunarcalendarBirthday(Date birthday) {
        ChineseCalendar lunar = new ChineseCalendar();
        lunar.setTime(birthday);
        int day = lunar.get(Calendar.DAY_OF_MONTH);
        String dayName = day == 10 ? "初十" : day == 20 ? "二十" : day == 30 ? "三十" : DAYS[day / 10] + DIGITS[day % 10];
        return (lunar.get(Calendar.EXTENDED_YEAR) - GREGORIAN_YEAR_OFFSET) + "年"
                + (lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "") + MONTHS[lunar.get(Calendar.MONTH)] + "月" + dayName;
    }
}
