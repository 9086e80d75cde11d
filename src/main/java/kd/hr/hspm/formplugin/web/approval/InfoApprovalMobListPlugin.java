/*
 * Mobile counterpart of the approval list. It hides the flexpanelap and mtoolbarap containers
 * after binding. It rewrites the employee name column into a localized change-request title.
 */
package kd.hr.hspm.formplugin.web.approval;

import java.util.EventObject;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.list.plugin.AbstractMobListPlugin;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * hr-hspm-formplugin
 * 移动端动态列表插件类
 *
 */
public final class InfoApprovalMobListPlugin extends AbstractMobListPlugin {

    @Override
    public void afterBindData(final EventObject eventObject) {
        super.afterBindData(eventObject);
        this.getView().setVisible(Boolean.FALSE, "flexpanelap", "mtoolbarap");
    }

    public void packageData(PackageDataEvent dataEvent) {
        AbstractColumnDesc columnDesc = (AbstractColumnDesc)dataEvent.getSource();
        String fieldKey = columnDesc.getFieldKey();
        if ("employee.name".equals(fieldKey)) {
            // 获取人员姓名的值
            String pName = dataEvent.getRowData().getString("employee.name");
            // An empty name is replaced by blank text so the title still renders without a name.
            if (HRStringUtils.isEmpty(pName)) {
                pName = "";
            }
            // 重新赋值 格式{姓名}的人员档案信息变更申请
            dataEvent.setFormatValue(ResManager.loadKDString("{0}的人员档案信息变更申请", "InfoApprovalListPlugin_0", "hr-hspm-formplugin", new Object[]{pName}));
        }
    }

}
