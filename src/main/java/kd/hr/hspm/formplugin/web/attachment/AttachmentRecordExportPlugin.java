/*
 * Export hook that fills each exported record's entry rows with the employee's admin org. It first
 * gathers the distinct employee numbers across all records, then fetches their orgs with one batch
 * call. It then writes adminorg into entryadminorg on every row whose number is found, and leaves
 * the other rows as they are.
 */
package kd.hr.hspm.formplugin.web.attachment;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.hr.expt.common.plugin.AfterQueryDataEventArgs;
import kd.hr.expt.common.plugin.HRExportPlugin;
import kd.hr.hspm.business.util.attachment.AttachmentEmployeeOrgUtil;

/**
 * hspm_附件导出辅助插件
 */
public final class AttachmentRecordExportPlugin implements HRExportPlugin {

    @Override
    public void afterQueryData(AfterQueryDataEventArgs args) {
        HRExportPlugin.super.afterQueryData(args);
        List<DynamicObject> dataList = args.getDataList();
        Set<String> numberSet = new HashSet<>();
        for (DynamicObject data : dataList) {
            DynamicObjectCollection entryCol = data.getDynamicObjectCollection("entryentity");
            for (DynamicObject entry : entryCol) {
                // Unlike the edit page, blank numbers are not filtered out before the lookup.
                String number = entry.getString("employee.empnumber");
                numberSet.add(number);
            }
        }
        // When no record has entries, the batch lookup and the second pass are skipped.
        if (numberSet.isEmpty()) {
            return;
        }
        Map<String, DynamicObject> empMap = AttachmentEmployeeOrgUtil.batchSelectEmpOrg(numberSet);
        for (DynamicObject data : dataList) {
            DynamicObjectCollection entryCol = data.getDynamicObjectCollection("entryentity");
            for (DynamicObject entry : entryCol) {
                String number = entry.getString("employee.empnumber");
                DynamicObject dynamicObject = empMap.get(number);
                if (dynamicObject == null) {
                    continue;
                }
                entry.set("entryadminorg", dynamicObject.getDynamicObject("adminorg"));
            }
        }
        // The same list, changed in place, is handed back.
        args.setDataList(dataList);
    }
}
