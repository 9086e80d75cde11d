/*
 * Sets the sort order of the mobile labour contract list and keeps the base filters.
 */
package kd.hr.hspm.formplugin.web.reform.file.mobile.list;

import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.plugin.AbstractListPlugin;

/**
 * 劳动合同移动端列表插件
 */
public final class MyContractInfoMobListPlugin extends AbstractListPlugin {
	@Override
	public void setFilter(SetFilterEvent e) {
		super.setFilter(e);
		// Sorts by contract type group ascending, then status descending, planned end date
		// descending, and start date descending.
		e.setOrderBy("contracttype.group asc,contractstatus desc,planenddate desc,startdate desc");
	}
}
