// Stand-in for the host platform's OperationServiceImpl: runs an operation on stored rows; it validates that each row exists, and "save" (or an operation of that kind) writes the rows given to their entity.
package kd.bos.service.operation;

import com.alibaba.fastjson.JSONObject;

import host.Runner;
import host.Store;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ValidateResult;
import kd.bos.entity.validate.ValidateResultCollection;

public class OperationServiceImpl {

    /** Validates the rows by primary key: a key with no row is an error and fails the operation; no app validator runs. */
    public OperationResult localInvokeOperation(String operationKey, String entityNumber, Object[] pkIds, OperateOption option) {
        OperationResult result = new OperationResult();
        ValidateResult errors = new ValidateResult();
        for (Object pkId : pkIds) {
            if (Store.current().find(entityNumber, pkId) == null) {
                errors.getAllErrorInfo().add(new OperateInfo(operationKey + ": " + entityNumber + " " + pkId + " does not exist"));
            }
        }
        ValidateResultCollection validateResult = new ValidateResultCollection();
        if (!errors.getAllErrorInfo().isEmpty()) {
            validateResult.getValidateErrors().add(errors);
        }
        result.setValidateResult(validateResult);
        result.setSuccess(errors.getAllErrorInfo().isEmpty());
        return result;
    }

    /**
     * "save", and an operation that the form json named as the entity gives the kind save ("operations"), write each
     * row to the entity its type names; other operations do nothing.
     */
    public OperationResult localInvokeOperation(String operationKey, DynamicObject[] dataEntities, OperateOption option) {
        OperationResult result = new OperationResult();
        for (DynamicObject dataEntity : dataEntities) {
            JSONObject operations = Runner.formJson(dataEntity.getDynamicObjectType().getName()).getJSONObject("operations");
            if ("save".equals(operationKey) || operations != null && "save".equals(operations.getString(operationKey))) {
                Store.current().save(dataEntity.getDynamicObjectType().getName(), dataEntity);
                result.getSuccessPkIds().add(dataEntity.getPkValue());
            }
        }
        result.setSuccess(true);
        return result;
    }
}
