/*
 * Returns true from isEmployeeTable and leaves all other behaviour to the shared mobile form base
 * class.
 */
package kd.hr.hspm.formplugin.web.reform.file.mobile.form;

public final class PerserlenMobNewEditPlugin extends ManFileFormMobileCommonPlugin {

	@Override
	protected boolean isEmployeeTable() {
		return true;
	}

}
