/*
 * Constants shared by the personnel-file plug-ins; a plug-in takes them in by implementing this
 * interface. The plug-ins here use none of them yet.
 */
package kd.sdk.hr.hspm.common.constants;

public interface HspmCommonConstants {
}
