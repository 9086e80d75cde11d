// Replacement for the hpfs module's ObjectUtils: emptiness tests.
package kd.sdk.hr.hpfs.business.internal.utils;

import kd.hr.hbp.common.util.HRObjectUtils;

public final class ObjectUtils {

    private ObjectUtils() {
    }

    /** Null, an empty text, collection, map or array. */
    public static boolean isEmpty(Object value) {
        return HRObjectUtils.isEmpty(value);
    }
}
