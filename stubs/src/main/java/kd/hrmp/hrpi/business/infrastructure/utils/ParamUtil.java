// Replacement for the hrpi module's ParamUtil: app parameters that the personnel data follows.
package kd.hrmp.hrpi.business.infrastructure.utils;

import kd.sdk.hr.hpfs.business.utils.AppParamUtil;
import kd.sdk.hr.hpfs.common.enums.AppParamEnum;

public final class ParamUtil {

    private ParamUtil() {
    }

    /** Whether the org's common app parameter "evaluationjobisctr" (job grades follow the job evaluation) is on. */
    public static boolean getOrgSeqFromAppParam(long orgId) {
        return Boolean.TRUE.equals(AppParamUtil.getAppParam(AppParamEnum.COMMON.getAppId(), orgId, "evaluationjobisctr"));
    }
}
