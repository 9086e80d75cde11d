/*
 * Switches of the AI recognition of certificates. The switches are kept in the app's AI
 * configuration (hspm_aiconfig: enablecollect).
 */
package kd.hr.hspm.business.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public final class CertAiRecognitionUtils {

    private static final HRBaseServiceHelper AI_CONFIG_HELPER = new HRBaseServiceHelper("hspm_aiconfig");

    private CertAiRecognitionUtils() {
    }

    /**
     * Whether certificate files collected into the personnel file go to AI recognition.
     */
    public static boolean enableHspmAICollect() {
        DynamicObject config = AI_CONFIG_HELPER.queryOriginalOne("enablecollect", (QFilter) null);
        return config != null && config.getBoolean("enablecollect");
    }
}
