// Stand-in for the host platform's OperationServiceHelper: runs an operation on rows of an entity over the store (save, delete).
package kd.bos.servicehelper.operation;

import host.Store;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;

public final class OperationServiceHelper {

    private OperationServiceHelper() {
    }

    public static OperationResult executeOperate(String operationKey, String entityNumber, DynamicObject[] rows, OperateOption option) {
        OperationResult result = new OperationResult();
        for (DynamicObject row : rows) {
            if ("delete".equals(operationKey)) {
                Store.current().delete(entityNumber, row.getPkValue());
            } else if ("save".equals(operationKey)) {
                Store.current().save(entityNumber, row);
            } else {
                throw new IllegalArgumentException("the stand-in does not run " + operationKey);
            }
            result.getSuccessPkIds().add(row.getPkValue());
        }
        result.setSuccess(true);
        return result;
    }
}
