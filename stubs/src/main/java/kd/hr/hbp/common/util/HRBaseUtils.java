// Replacement for the hbp module's HRBaseUtils: common texts of the HR apps.
package kd.hr.hbp.common.util;

import kd.bos.dataentity.resource.ResManager;

public final class HRBaseUtils {

    private HRBaseUtils() {
    }

    public static String getNoPermMsg() {
        return ResManager.loadKDString("无权限执行该操作。", "HRBaseUtils_0", "hrmp-hbp-common");
    }
}
