/*
 * Deprecated alias that adds nothing to the SDK MyFileCommonAttPlugin.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.employee;

@Deprecated
public final class MyFileCommonAttPlugin extends kd.sdk.hr.hspm.formplugin.reform.employee.pc.MyFileCommonAttPlugin {
}
