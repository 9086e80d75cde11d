/*
 * The extension point through which customers' extension code may change how the field changes
 * of a change-request bill are shown on the mobile pages. No extension is installed in this
 * build, so the arguments keep the values they came with.
 */
package kd.sdk.hr.hspm.business.extpoint.file;

public final class MobileBillDetailExtUtil {

    private MobileBillDetailExtUtil() {
    }

    /**
     * Lets the installed extensions change the arguments' before, after and shown values.
     */
    public static void modifyEmployeeBillDetail(EmployeeBillEventArgs args) {
        // no extension is installed: the values stay as the caller set them
    }
}
