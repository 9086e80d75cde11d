/*
 * Edit page for an attachment record. After binding, it fills each entry row's employee number and
 * admin org from one batch lookup, keyed by the non-blank employee numbers found in the rows. Rows
 * without a match keep their bound values. Closing never checks for data changes.
 */
package kd.hr.hspm.formplugin.web.attachment;

import java.util.EventObject;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.events.BeforeClosedEvent;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.hr.hspm.business.util.attachment.AttachmentEmployeeOrgUtil;

/**
 * hspm-附件记录-编辑页
 */
public final class AttachmentRecordFormPlugin extends HRDataBaseEdit {

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        DynamicObject dataEntity = getModel().getDataEntity(true);
        // entryentity
        DynamicObjectCollection entryCol = dataEntity.getDynamicObjectCollection("entryentity");
        // 先收集所有员工编码
        Set<String> numberSet = new HashSet<>();
        for (DynamicObject entry : entryCol) {
            String number = entry.getString("employee.empnumber");
            if (StringUtils.isNotBlank(number)) {
                numberSet.add(number);
            }
        }
        if (numberSet.isEmpty()) {
            return;
        }
        // One call covers every row, so the cost does not grow with one query per entry.
        Map<String, DynamicObject> empMap = AttachmentEmployeeOrgUtil.batchSelectEmpOrg(numberSet);
        for (DynamicObject entry : entryCol) {
            String number = entry.getString("employee.empnumber");
            DynamicObject dynamicObject = empMap.get(number);
            if (dynamicObject == null) {
                continue;
            }
            // The row's own empnumber field is filled from the lookup result's employee.empnumber
            // path.
            entry.set("empnumber", dynamicObject.getString("employee.empnumber"));
            entry.set("entryadminorg", dynamicObject.getDynamicObject("adminorg"));
        }
        // The grid is refreshed because these values are written after binding has finished.
        this.getView().updateView("entryentity");
    }


    /**
     * 作用：关闭页面时不检查数据变更，避免提示当前页面已被修改
     *
     * @param e
     */
    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        e.setCheckDataChange(false);
        super.beforeClosed(e);
    }

}
