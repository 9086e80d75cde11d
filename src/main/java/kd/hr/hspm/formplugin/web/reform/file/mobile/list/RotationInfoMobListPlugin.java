/*
 * Blanks placeholder position names in the mobile rotation list. It extends AbstractListPlugin
 * directly and calls no super method.
 */
package kd.hr.hspm.formplugin.web.reform.file.mobile.list;

import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.list.plugin.AbstractListPlugin;

/**
 * 轮岗信息移动端列表插件
 */
public final class RotationInfoMobListPlugin extends AbstractListPlugin {
    @Override
    public void packageData(PackageDataEvent evt) {
        AbstractColumnDesc columnDesc = (AbstractColumnDesc) evt.getSource();
        // Uses the column key, not its field key, so it matches a column keyed "position.name".
        String fieldKey = columnDesc.getKey();
        Object formatValue = evt.getFormatValue();
        if ("position.name".equals(fieldKey) && "-".equals(formatValue)) {
            // A null value makes the cell show nothing instead of "-". All other values pass
            // through unchanged.
            evt.setFormatValue(null);
        }
    }
}
