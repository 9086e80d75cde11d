// Stand-in for the host platform's SaveServiceHelper: saves rows, each to the store's table of its own entity.
package kd.bos.servicehelper.operation;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;

public final class SaveServiceHelper {

    private SaveServiceHelper() {
    }

    public static Object[] save(DynamicObject[] rows) {
        for (DynamicObject row : rows) {
            Store.current().save(row.getDataEntityType().getName(), row);
        }
        return rows;
    }
}
