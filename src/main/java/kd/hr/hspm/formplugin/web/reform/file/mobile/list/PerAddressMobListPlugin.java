package kd.hr.hspm.formplugin.web.reform.file.mobile.list;

/**
 * 常住地址移动端列表插件
 */
public final class PerAddressMobListPlugin extends ManFileMobileCommonListPlugin {

}
