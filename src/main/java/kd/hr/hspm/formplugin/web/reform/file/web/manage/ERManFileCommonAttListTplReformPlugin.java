package kd.hr.hspm.formplugin.web.reform.file.web.manage;

/**
 * @deprecated 标记废弃类，不可继承不可引用
 */
@Deprecated
public final class ERManFileCommonAttListTplReformPlugin extends kd.sdk.hr.hspm.formplugin.reform.manage.ERManFileCommonAttListTplReformPlugin {
}
