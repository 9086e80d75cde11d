// Replacement for the hpfs module's HPFSOcrValidateServiceHelper: OCR licence checks; this installation holds no OCR licence, so every check refuses.
package kd.sdk.hr.hpfs.business.helper;

import host.Runner;

public final class HPFSOcrValidateServiceHelper {

    private HPFSOcrValidateServiceHelper() {
    }

    /** Whether the OCR template of this number is licensed: never, there is no licence (the refusal is shown). */
    public static boolean checkOcrLicenseTemplateNumber(String templateNumber) {
        Runner.log("OCR licence refused: " + templateNumber);
        return false;
    }
}
