package kd.hr.hspm.formplugin.web.reform.file.mobile.list;

/**
 * 注册执业移动端列表插件
 */
public final class RsmprosklMobListPlugin extends ManFileMobileCommonListPlugin {
	
}
