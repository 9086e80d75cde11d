/*
 * Filters the personnel-file app puts on its queries of the personnel data.
 */
package kd.hr.hspm.business.util;

import kd.bos.orm.query.QFilter;

public final class HspmQFilterUtil {

    private HspmQFilterUtil() {
    }

    /** Leaves out the rows marked deleted ("isdeleted" = "1"). */
    public static QFilter buildNotDeletedQFilter() {
        return new QFilter("isdeleted", "!=", "1");
    }
}
