/*
 * Constants of the pages that are drawn from the dynamic file configuration.
 */
package kd.sdk.hr.hspm.common.constants;

public interface DynConfigConstants {
}
