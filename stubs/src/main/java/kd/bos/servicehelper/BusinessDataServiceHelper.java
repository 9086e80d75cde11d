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

    /** A new empty row of an entity. */
    public static DynamicObject newDynamicObject(String entityName) {
        DynamicObject row = new DynamicObject();
        row.setDataEntityType(new kd.bos.entity.MainEntityType(entityName));
        return row;
    }

    /** Replaces each reference (also in entry rows) with the store's row it refers to, by the type's reference fields. */
    public static void loadRefence(Object[] dataEntities, kd.bos.entity.MainEntityType type) {
        for (Object dataEntity : dataEntities) {
            loadReferences((DynamicObject) dataEntity, type.getRefs());
        }
    }

    private static void loadReferences(DynamicObject row, java.util.Map<String, String> refs) {
        for (java.util.Map.Entry<String, Object> property : row.properties().entrySet()) {
            Object value = property.getValue();
            if (value instanceof kd.bos.dataentity.entity.DynamicObjectCollection) {
                ((kd.bos.dataentity.entity.DynamicObjectCollection) value).forEach(entry -> loadReferences(entry, refs));
            } else if (value instanceof DynamicObject && refs.containsKey(property.getKey()) && ((DynamicObject) value).getPkValue() != null) {
                DynamicObject found = Store.current().find(refs.get(property.getKey()), ((DynamicObject) value).getPkValue());
                if (found != null) {
                    property.setValue(found);
                }
            }
        }
    }
}
