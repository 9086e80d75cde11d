// Stand-in for the host platform's BusinessDataServiceHelper: loads rows of an entity from the store.
package kd.bos.servicehelper;

import java.util.Arrays;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;

public final class BusinessDataServiceHelper {

    private BusinessDataServiceHelper() {
    }

    /** The rows of the type's entity with these primary keys. */
    public static DynamicObject[] load(Object[] pkIds, DynamicObjectType type) {
        return Store.current().query(type.getName(), new QFilter("id", "in", Arrays.asList(pkIds))).toArray(new DynamicObject[0]);
    }
}
