/*
 * Constants of the pages that draw field changes at runtime.
 */
package kd.sdk.hr.hspm.common.constants;

public interface ScheduleDrawConstants {
}
