package kd.hr.hspm.formplugin.web.reform.file.mobile.form;

/**
 * @Description 员工信息-紧急联系人-新增界面插件
 */
public final class ContactMobNewEditPlugin extends ManFileFormMobileCommonPlugin {

}
