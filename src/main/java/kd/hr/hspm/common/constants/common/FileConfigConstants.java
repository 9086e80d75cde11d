/*
 * Constants of the file view configuration, shared by the plug-ins that implement it. The scheme editor names none
 * of them yet, so the interface holds no members.
 */
package kd.hr.hspm.common.constants.common;

public interface FileConfigConstants {
}
