package kd.hr.hspm.formplugin.web.reform.file.mobile.form;

/**
 * 移动端新增、编辑共用插件
 *
 * @see kd.sdk.hr.hspm.formplugin.reform.employee.mobile.ManFileFormMobileCommonPlugin
 */
@Deprecated
public class ManFileFormMobileCommonPlugin extends kd.sdk.hr.hspm.formplugin.reform.employee.mobile.ManFileFormMobileCommonPlugin {
}
