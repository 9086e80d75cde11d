/*
 * Reuses the shared mobile add/edit plugin, reporting true from isEmployeeTable.
 */
package kd.hr.hspm.formplugin.web.reform.file.mobile.form;

/**
 * @Description 员工信息-外派-新增界面插件
 */
public final class BaseLocationMobNewEditPlugin extends ManFileFormMobileCommonPlugin {

    @Override
    protected boolean isEmployeeTable() {
        return true;
    }

}
