/*
 * Mobile list for job history. It sorts rows newest start date first, shows an open end date as
 * "至今", and hides the addflexpanelap panel.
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
 * 任职经历移动端列表插件
 */
public final class EmpJobRelMobListPlugin extends ManFileMobileCommonListPlugin {

    @Override
    public void setFilter(SetFilterEvent e) {
        // Replaces the sort order with start date descending. super.setFilter is not called here.
        e.setOrderBy("startdate desc");
    }

    @Override
    public void packageData(PackageDataEvent e) {
        // The base formatting runs first, and this rule then overrides its result for the enddate
        // column.
        super.packageData(e);
        Object formatValue = e.getFormatValue();
        AbstractColumnDesc columnDesc = (AbstractColumnDesc) e.getSource();
        String fieldKey = columnDesc.getFieldKey();
        // 显示为"-"或为最大日期时，显示为至今
        if ("enddate".equals(fieldKey) && Objects.nonNull(formatValue)
                && ("-".equals(formatValue) || CommonUtil.getMaxDate(e.getRowData().getDate(fieldKey)))) {
            // Reached when the end date is formatted as "-" or the raw date counts as the maximum
            // date. For example, a current job with the maximum end date shows "至今" instead of
            // that date.
            e.setFormatValue(ResManager.loadKDString("至今", "EmpJobRelMobListPlugin_0", "hr-hspm-formplugin"));
        }
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // Runs after the base class binding, so the panel stays hidden.
        getView().setVisible(Boolean.FALSE, "addflexpanelap");
    }
}
