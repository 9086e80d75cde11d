package kd.hr.hspm.formplugin.web.reform.file.mobile.list;

/**
 * 生育情况移动端列表插件
 */
public final class FeritilityInfoMobListPlugin extends ManFileMobileCommonListPlugin {

}
