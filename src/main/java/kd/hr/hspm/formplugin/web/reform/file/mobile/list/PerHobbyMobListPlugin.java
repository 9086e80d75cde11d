/*
 * Changes the ishighestdegree cell on the mobile hobby list after base formatting.
 */
package kd.hr.hspm.formplugin.web.reform.file.mobile.list;

import java.util.Objects;

import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.AbstractColumnDesc;

/**
 * 兴趣爱好移动端列表插件
 */
public final class PerHobbyMobListPlugin extends ManFileMobileCommonListPlugin {
	
	@Override
	public void packageData(PackageDataEvent e) {
		super.packageData(e);
		Object formatValue = e.getFormatValue();
		AbstractColumnDesc columnDesc = (AbstractColumnDesc) e.getSource();
		String fieldKey = columnDesc.getFieldKey();
		// 值为1时展示为999，其他值不转换
		if (fieldKey.equals("ishighestdegree") && Objects.nonNull(formatValue) && formatValue.equals("1")) {
			e.setFormatValue("999");
		}
	}

}
