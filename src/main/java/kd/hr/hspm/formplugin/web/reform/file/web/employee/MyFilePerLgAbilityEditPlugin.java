package kd.hr.hspm.formplugin.web.reform.file.web.employee;

import kd.hr.hspm.formplugin.web.reform.file.common.BaseMyFilePerLgAbilityEditPlugin;

/**
 * @description 人员语言与能力
 */
public final class MyFilePerLgAbilityEditPlugin extends BaseMyFilePerLgAbilityEditPlugin {
}
