/*
 * Reads the info group configuration that the parent page keeps under "cnfjson" before binding,
 * and parses it into a map to get its "mainentry" list. packageData only delegates.
 */
package kd.hr.hspm.formplugin.web.reform.file.mobile.list;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.events.PackageDataEvent;

/**
 * 教育经历移动端列表插件
 */
public final class EduExpMobListPlugin extends ManFileMobileCommonListPlugin {
	
	@Override
	public void packageData(PackageDataEvent e) {
		super.packageData(e);
	}
	
	@Override
	public void beforeBindData(EventObject eventObject) {
		super.beforeBindData(eventObject);

		String configJson = this.getView().getParentView().getPageCache().get("cnfjson");
		// With no cached configuration, binding goes on with only the base class setup.
		if (configJson == null) {
			return;
		}

		Map<String, Object> infoGroupConfig = SerializationUtils.fromJsonString(configJson, Map.class);
		List<Map<String, Object>> mainentry = (List<Map<String, Object>>) infoGroupConfig.get("mainentry");
	}
}
