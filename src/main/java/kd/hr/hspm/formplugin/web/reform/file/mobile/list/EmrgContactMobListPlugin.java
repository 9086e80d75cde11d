package kd.hr.hspm.formplugin.web.reform.file.mobile.list;

/**
 * 紧急联系人移动端列表插件
 */
public final class EmrgContactMobListPlugin extends ManFileMobileCommonListPlugin {
	
}
