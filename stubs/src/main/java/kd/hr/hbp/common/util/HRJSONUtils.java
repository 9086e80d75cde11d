// Replacement for the hbp module's HRJSONUtils: reads custom parameter values.
package kd.hr.hbp.common.util;

public final class HRJSONUtils {

    private HRJSONUtils() {
    }

    /** A custom parameter (a number or its text) as a long; 0 when it is null or empty. */
    public static Long getLongValOfCustomParam(Object param) {
        if (param == null || param.toString().trim().isEmpty()) {
            return 0L;
        }
        return param instanceof Number ? ((Number) param).longValue() : Long.valueOf(param.toString().trim());
    }
}
