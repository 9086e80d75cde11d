package kd.hr.hspm.formplugin.web.reform.file.mobile.list;

/**
 * 附加职称移动端列表插件
 */
public final class PerProTitleMobListPlugin extends ManFileMobileCommonListPlugin { 

}
