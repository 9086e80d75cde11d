/*
 * Rewrites the employee name column of an approval list so each row displays a localized "{name}'s
 * personnel file change request" title instead of the bare name.
 */
package kd.hr.hspm.formplugin.web.approval;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * hr-hspm-formplugin
 * 动态列表插件类
 *
 */
public final class InfoApprovalListPlugin extends AbstractListPlugin {

    public void packageData(PackageDataEvent dataEvent) {
        AbstractColumnDesc columnDesc = (AbstractColumnDesc)dataEvent.getSource();
        String fieldKey = columnDesc.getFieldKey();
        if ("employee.name".equals(fieldKey)) {
            // 获取人员姓名的值
            String pName = dataEvent.getRowData().getString("employee.name");
            // An empty name still yields the localized title, with the name part left blank; other
            // columns keep their default display.
            if (HRStringUtils.isEmpty(pName)) {
                pName = "";
            }
            // 重新赋值 格式{姓名}的人员档案信息变更申请
            dataEvent.setFormatValue(ResManager.loadKDString("{0}的人员档案信息变更申请", "InfoApprovalListPlugin_0", "hr-hspm-formplugin", new Object[]{pName}));
        }
    }

}
