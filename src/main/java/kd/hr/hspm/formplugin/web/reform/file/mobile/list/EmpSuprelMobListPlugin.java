/*
 * Formats the direct superior list on mobile, showing an open end date as "至今".
 */
package kd.hr.hspm.formplugin.web.reform.file.mobile.list;

import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.sdk.hr.hspm.common.utils.CommonUtil;

/**
 * 直接上级移动端列表插件
 */
public final class EmpSuprelMobListPlugin extends ManFileMobileCommonListPlugin {

    /**
     * This list tests for "~" instead of "-". The rule needs the enddate column and a non-null
     * formatted value, and then either "~" or a raw date that counts as the maximum date.
     */
    @Override
    public void packageData(PackageDataEvent e) {
        super.packageData(e);
        Object formatValue = e.getFormatValue();
        AbstractColumnDesc columnDesc = (AbstractColumnDesc) e.getSource();
        String fieldKey = columnDesc.getFieldKey();
        // 显示为"~"或为最大日期时，显示为至今
        if ("enddate".equals(fieldKey) && Objects.nonNull(formatValue)
                && ("~".equals(formatValue) || CommonUtil.getMaxDate(e.getRowData().getDate(fieldKey)))) {
            e.setFormatValue(ResManager.loadKDString("至今", "EmpSuprelMobListPlugin_0", "hr-hspm-formplugin"));
        }
    }
}
