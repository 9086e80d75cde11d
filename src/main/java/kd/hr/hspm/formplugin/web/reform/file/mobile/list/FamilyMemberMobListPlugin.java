package kd.hr.hspm.formplugin.web.reform.file.mobile.list;

/**
 * 家庭成员移动端列表插件
 */
public final class FamilyMemberMobListPlugin extends ManFileMobileCommonListPlugin {

}
