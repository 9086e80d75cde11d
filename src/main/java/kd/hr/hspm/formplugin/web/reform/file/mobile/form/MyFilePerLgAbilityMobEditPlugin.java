package kd.hr.hspm.formplugin.web.reform.file.mobile.form;

import kd.hr.hspm.formplugin.web.reform.file.common.BaseMyFilePerLgAbilityEditPlugin;

/**
 * @Description 我的档案-语言能力-编辑界面插件
 */
public final class MyFilePerLgAbilityMobEditPlugin extends BaseMyFilePerLgAbilityEditPlugin {
}
