/*
 * Mobile list for administrative relations. It sorts rows newest start date first, hides the
 * addflexpanelap panel, and shows an open end date as "至今".
 */
package kd.hr.hspm.formplugin.web.reform.file.mobile.list;

import java.util.EventObject;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.form.events.SetFilterEvent;
import kd.sdk.hr.hspm.common.utils.CommonUtil;

/**
 * 行政关系移动端列表插件
 */
public final class EmpPosOrgRelMobListPlugin extends ManFileMobileCommonListPlugin {
    @Override
    public void setFilter(SetFilterEvent e) {
        // Start date descending puts the current relation at the top. super.setFilter is not
        // called here.
        e.setOrderBy("startdate desc");
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // Hidden after the base class binding, so the base cannot show it again.
        getView().setVisible(Boolean.FALSE, "addflexpanelap");
    }

    @Override
    public void packageData(PackageDataEvent e) {
        super.packageData(e);
        Object formatValue = e.getFormatValue();
        AbstractColumnDesc columnDesc = (AbstractColumnDesc) e.getSource();
        String fieldKey = columnDesc.getFieldKey();
        // 显示为"-"或为最大日期时，显示为至今
        if ("enddate".equals(fieldKey) && Objects.nonNull(formatValue)
                && ("-".equals(formatValue) || CommonUtil.getMaxDate(e.getRowData().getDate(fieldKey)))) {
            // Set when the enddate value is "-" or the raw row date counts as the maximum date.
            // The null check on the formatted value comes first, so empty cells stay as they are.
            e.setFormatValue(ResManager.loadKDString("至今", "EmpPosOrgRelMobListPlugin_0", "hr-hspm-formplugin"));
        }
    }
}
