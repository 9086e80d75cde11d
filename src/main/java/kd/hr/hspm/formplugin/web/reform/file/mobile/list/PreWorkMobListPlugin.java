package kd.hr.hspm.formplugin.web.reform.file.mobile.list;

/**
 * 前工作经历移动端列表插件
 */
public final class PreWorkMobListPlugin extends ManFileMobileCommonListPlugin {
	
}
