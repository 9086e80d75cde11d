/*
 * Reuses the shared mobile add/edit plugin, reporting true from isEmployeeTable.
 */
package kd.hr.hspm.formplugin.web.reform.file.mobile.form;

/**
 * @Description 员工信息-更多-任职经历-新增界面插件
 */
public final class EmpJobRelMobNewEditPlugin extends ManFileFormMobileCommonPlugin {

    @Override
    protected boolean isEmployeeTable() {
        return true;
    }
}
