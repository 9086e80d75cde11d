// Stand-in for the host platform's BusinessDataServiceHelper: loads rows of an entity from the store.
package kd.bos.servicehelper;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public final class BusinessDataServiceHelper {

    private BusinessDataServiceHelper() {
    }

    /** The rows that pass the filters; each row comes whole, whatever the selected fields. */
    public static DynamicObject[] load(String entityName, String selectFields, QFilter[] filters) {
        return Store.current().query(entityName, filters).toArray(new DynamicObject[0]);
    }
}
