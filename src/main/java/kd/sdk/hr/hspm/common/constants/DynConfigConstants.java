/*
 * Constants of the personnel file's configured pages, taken in by the plug-ins that implement it.
 */
package kd.sdk.hr.hspm.common.constants;

public interface DynConfigConstants {
}
