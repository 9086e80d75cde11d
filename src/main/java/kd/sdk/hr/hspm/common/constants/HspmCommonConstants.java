/*
 * Constants shared by the personnel-file plug-ins; a plug-in takes them in by implementing this
 * interface or names them.
 */
package kd.sdk.hr.hspm.common.constants;

public interface HspmCommonConstants {

    /** The credential type (hbss_credentialstype) of the resident identity card. */
    Long NUMBER_1010_ID = 1010L;
}
