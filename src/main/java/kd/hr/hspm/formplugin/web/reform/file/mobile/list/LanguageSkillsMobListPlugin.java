package kd.hr.hspm.formplugin.web.reform.file.mobile.list;

/**
 * 语言能力移动端列表插件
 */
public final class LanguageSkillsMobListPlugin extends ManFileMobileCommonListPlugin {

}
