package kd.hr.hspm.formplugin.web.reform.file.mobile.form;

/**
 * 注册执业新增
 */
public final class RsmprosklMobNewEditPlugin extends ManFileFormMobileCommonPlugin {

}
