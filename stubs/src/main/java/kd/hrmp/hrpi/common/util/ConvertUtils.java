// Replacement for the hrpi module's ConvertUtils: value conversions.
package kd.hrmp.hrpi.common.util;

public final class ConvertUtils {

    private ConvertUtils() {
    }

    /** A value as a long: a number's value, a numeric text parsed; 0 for null or any other text. */
    public static long toLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? 0L : Long.parseLong(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
