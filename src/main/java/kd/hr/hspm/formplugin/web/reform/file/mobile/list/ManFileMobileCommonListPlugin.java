package kd.hr.hspm.formplugin.web.reform.file.mobile.list;

/**
 * 档案移动端列表插件
 */
@Deprecated
public class ManFileMobileCommonListPlugin extends kd.sdk.hr.hspm.formplugin.reform.employee.mobile.ManFileMobileCommonListPlugin {

}
