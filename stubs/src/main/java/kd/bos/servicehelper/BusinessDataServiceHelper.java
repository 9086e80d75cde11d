// Stand-in for the host platform's BusinessDataServiceHelper: loads rows of an entity from the store.
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;

public final class BusinessDataServiceHelper {

    private BusinessDataServiceHelper() {
    }

    /** The rows that pass the filters, ordered by the field named (ascending); each row comes whole, whatever the selected fields. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static DynamicObject[] load(String entityName, String selectFields, QFilter[] filters, String orderBy) {
        List<DynamicObject> rows = Store.current().query(entityName, filters);
        if (orderBy != null && !orderBy.isEmpty()) {
            String field = orderBy.trim().split(" ")[0];
            rows.sort(Comparator.comparing(row -> (Comparable) row.get(field), Comparator.nullsFirst(Comparator.naturalOrder())));
        }
        return rows.toArray(new DynamicObject[0]);
    }

    /** The rows of the type's entity with these primary keys. */
    public static DynamicObject[] load(Object[] pkIds, DynamicObjectType type) {
        return Store.current().query(type.getName(), new QFilter("id", "in", Arrays.asList(pkIds))).toArray(new DynamicObject[0]);
    }
}
