/*
 * Returns true from isEmployeeTable; everything else comes from the shared mobile form base class.
 */
package kd.hr.hspm.formplugin.web.reform.file.mobile.form;

/**
 * 试用期表单插件
 */
public final class TrialPeriodMobNewEditPlugin extends ManFileFormMobileCommonPlugin {
	
	@Override
	protected boolean isEmployeeTable() {
		return true;
	}

}
