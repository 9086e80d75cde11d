/*
 * Helpers for the personnel file: its settings (hspm_param: one row, allowinfoclassifyedit).
 */
package kd.sdk.hr.hspm.common.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public final class BusinessUtils {

    private BusinessUtils() {
    }

    /**
     * Whether information classifications may be edited in the personnel file.
     */
    public static boolean isAllowInfoClassifyEdit() {
        DynamicObject param = new HRBaseServiceHelper("hspm_param").queryOriginalOne("allowinfoclassifyedit", (QFilter) null);
        return param != null && param.getBoolean("allowinfoclassifyedit");
    }
}
