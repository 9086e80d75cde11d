/*
 * Field names of the personnel file's entities, taken in by the plug-ins that implement it.
 */
package kd.sdk.hr.hspm.common.constants;

public interface HSPMFieldConstants {
}
