/*
 * Parameters of the personnel file base (hpfs_param: one row, isopenocr).
 */
package kd.hr.hspm.business.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public final class HpfsParamUtil {

    private static final HRBaseServiceHelper PARAM_HELPER = new HRBaseServiceHelper("hpfs_param");

    private HpfsParamUtil() {
    }

    /**
     * Whether OCR of certificate images is switched on.
     */
    public static boolean isOpenOcr() {
        DynamicObject param = PARAM_HELPER.queryOriginalOne("isopenocr", (QFilter) null);
        return param != null && param.getBoolean("isopenocr");
    }
}
