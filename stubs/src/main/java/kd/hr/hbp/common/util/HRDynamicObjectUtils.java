// Replacement for the hbp module's HRDynamicObjectUtils: copies the values of one data entity onto another.
package kd.hr.hbp.common.util;

import kd.bos.dataentity.entity.DynamicObject;

public final class HRDynamicObjectUtils {

    private HRDynamicObjectUtils() {
    }

    /** Sets on the target each value that the source holds, under the same name. */
    public static void copy(DynamicObject source, DynamicObject target) {
        source.properties().forEach(target::set);
    }
}
