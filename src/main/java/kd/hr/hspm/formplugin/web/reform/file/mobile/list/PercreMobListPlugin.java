/*
 * Both overrides only delegate to the base list plugin and add no behaviour.
 */
package kd.hr.hspm.formplugin.web.reform.file.mobile.list;

import kd.bos.entity.datamodel.events.BeforePackageDataEvent;
import kd.bos.entity.datamodel.events.PackageDataEvent;

public final class PercreMobListPlugin extends ManFileMobileCommonListPlugin {

	@Override
	public void packageData(PackageDataEvent e) {
		super.packageData(e);
	}

	@Override
	public void beforePackageData(BeforePackageDataEvent e) {
		super.beforePackageData(e);
	}

}
