/*
 * Formats the appointment and removal list cells on mobile, showing an open-ended dismissal date
 * as "至今".
 */
package kd.hr.hspm.formplugin.web.reform.file.mobile.list;

import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.sdk.hr.hspm.common.utils.CommonUtil;

/**
 * 任免记录移动端列表插件
 */
public final class AppointRemoveMobListPlugin extends ManFileMobileCommonListPlugin {
	
	/**
	 * Rewrites the cell only when all three hold: the column is dismissdate, the formatted value
	 * is non-null, and the value is either "~" or the row's raw date counts as the maximum date.
	 * For example, a row formatted as "~" shows "至今". Because "~" is checked first, the row date
	 * is read only when the value is something else.
	 */
	@Override
	public void packageData(PackageDataEvent e) {
		super.packageData(e);
		Object formatValue = e.getFormatValue();
		AbstractColumnDesc columnDesc = (AbstractColumnDesc) e.getSource();
		String fieldKey = columnDesc.getFieldKey();
		
		// 显示为"~"或为最大日期时，显示为至今
		if ("dismissdate".equals(fieldKey) && Objects.nonNull(formatValue)
				&& ("~".equals(formatValue) || CommonUtil.getMaxDate(e.getRowData().getDate(fieldKey)))) {
			e.setFormatValue(ResManager.loadKDString("至今", "AppointRemoveMobListPlugin_0", "hr-hspm-formplugin"));
		}
	}
}
