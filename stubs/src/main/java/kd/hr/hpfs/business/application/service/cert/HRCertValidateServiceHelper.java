// Replacement for the hpfs module's HRCertValidateServiceHelper: licence checks of a business for an employee. No licence is installed: every check gives its refusal message.
package kd.hr.hpfs.business.application.service.cert;

import kd.bos.form.IFormView;

public final class HRCertValidateServiceHelper {

    private HRCertValidateServiceHelper() {
    }

    /** The refusal message; an empty one would mean the licence allows the business. */
    public static String getLicenseMsg(Long employeeId, String businessMsg) {
        return "no licence: " + businessMsg;
    }

    public static void licenseValidateResultShow(IFormView view, String message) {
        view.showErrorNotification(message);
    }
}
