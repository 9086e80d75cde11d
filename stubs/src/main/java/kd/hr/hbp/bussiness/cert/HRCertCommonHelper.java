// Replacement for the hbp module's HRCertCommonHelper: licence counts. No licence is installed: every count is refused (FORBIDDEN).
package kd.hr.hbp.bussiness.cert;

import java.util.HashMap;
import java.util.Map;

import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;

public final class HRCertCommonHelper {

    private HRCertCommonHelper() {
    }

    /** Whether the licence covers the count asked for: always refused, with the notice to be shown. */
    public static Map<String, String> verifyCertCount(String bizComp, String infoType, int count) {
        Map<String, String> result = new HashMap<>(4);
        result.put("infoType", HRCertNoticeTypeEnum.FORBIDDEN.getName());
        result.put("showMessage", Boolean.TRUE.toString());
        return result;
    }

    /** The licence notice of the type given, shown modal. */
    public static FormShowParameter getFormShowParameter(String infoType, String bizComp, String message) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("hbp_certnotice");
        parameter.setCustomParam("infoType", infoType);
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        return parameter;
    }
}
