// Replacement for the impt module's BeforeCallOperationEventArgs: the objects an import is about to save, the source rows they came from and the options of the save, by entity.
package kd.hr.impt.common.plugin;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.hr.impt.common.dto.ImportBillData;

public class BeforeCallOperationEventArgs {

    private final Object[] dynamicObjects;
    private final List<ImportBillData> importBillDatas;
    private final Map<String, OperateOption> operateOptions;

    public BeforeCallOperationEventArgs(Object[] dynamicObjects, List<ImportBillData> importBillDatas,
            Map<String, OperateOption> operateOptions) {
        this.dynamicObjects = dynamicObjects;
        this.importBillDatas = importBillDatas;
        this.operateOptions = operateOptions;
    }

    public Object[] getDynamicObjects() {
        return dynamicObjects;
    }

    public List<ImportBillData> getImportBillDatas() {
        return importBillDatas;
    }

    public Map<String, OperateOption> getOperateOptions() {
        return operateOptions;
    }
}
