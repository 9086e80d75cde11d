package kd.hr.hspm.formplugin.web.reform.file.mobile.form;

/**
 * @Description 员工信息-地址信息-新增界面插件
 */
public final class PerAddressMobNewEditPlugin extends ManFileFormMobileCommonPlugin {

}
