// Stand-in for the host platform's OperationServiceHelper: runs an operation on data of an entity, of the kind its form json's "operations" gives (an entity without a form json runs save and delete by their keys): save writes to the store, delete removes, donothing does no more.
package kd.bos.servicehelper.operation;

import com.alibaba.fastjson.JSONObject;

import host.Runner;
import host.Store;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;

public final class OperationServiceHelper {

    private OperationServiceHelper() {
    }

    public static OperationResult executeOperate(String operationKey, String entityNumber, DynamicObject[] dataEntities, OperateOption option) {
        JSONObject operations = Runner.formJson(entityNumber).getJSONObject("operations");
        String kind = operations == null ? null : operations.getString(operationKey);
        if (kind == null && Runner.formJson(entityNumber).isEmpty() && ("save".equals(operationKey) || "delete".equals(operationKey))) {
            kind = operationKey;
        }
        OperationResult result = new OperationResult();
        if (kind == null) {
            result.getAllErrorOrValidateInfo().add(new OperateErrorInfo(entityNumber + " has no operation " + operationKey));
            return result;
        }
        for (DynamicObject data : dataEntities) {
            if ("save".equals(kind)) {
                Store.current().save(entityNumber, data);
            } else if ("delete".equals(kind)) {
                Store.current().delete(entityNumber, data.getPkValue());
            }
            result.getSuccessPkIds().add(data.getPkValue());
        }
        result.setSuccess(true);
        return result;
    }
}
