// Replacement for the hbp module's HRObjectUtils: object tests.
package kd.hr.hbp.common.util;

import java.util.Collection;
import java.util.Map;
import java.util.Objects;

public final class HRObjectUtils {

    private HRObjectUtils() {
    }

    /** Null, an empty string, an empty collection, map or array. */
    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        return value instanceof Object[] && ((Object[]) value).length == 0;
    }

    /** Whether two values are equal, two nulls included. */
    public static boolean equals(Object one, Object other) {
        return Objects.equals(one, other);
    }
}
