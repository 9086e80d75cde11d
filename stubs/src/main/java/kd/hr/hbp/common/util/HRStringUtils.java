// Replacement for the hbp module's HRStringUtils: string tests.
package kd.hr.hbp.common.util;

public final class HRStringUtils {

    private HRStringUtils() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    /** Whether two texts are equal, two nulls included. */
    public static boolean equals(String one, String other) {
        return one == null ? other == null : one.equals(other);
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
