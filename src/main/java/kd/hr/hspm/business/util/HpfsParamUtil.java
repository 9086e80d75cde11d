/*
 * Reads the parameters of the personnel file's foundation app (hpfs), kept as rows of
 * hpfs_appparam ({key, value}, as AppParamUtil reads them).
 */
package kd.hr.hspm.business.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public final class HpfsParamUtil {

    private HpfsParamUtil() {
    }

    /** Whether recognition of pictures (OCR) is switched on; off while the parameter is not set. */
    public static boolean isOpenOcr() {
        DynamicObject param = new HRBaseServiceHelper("hpfs_appparam").queryOriginalOne("value",
            new QFilter("key", "=", "isopenocr"));
        return param != null && param.getBoolean("value");
    }
}
