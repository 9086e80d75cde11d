package kd.hr.hspm.formplugin.web.reform.file.mobile.form;

/**
 * 前工作经历新增页面插件
 */
public final class PreWorkExpMobNewEditPlugin extends ManFileFormMobileCommonPlugin {

}
