// Stand-in for the host platform's BusinessDataServiceHelper: loads rows of an entity from the store.
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.exception.KDBizException;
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

    /** The rows that pass the filters; each row comes whole, whatever the selected fields. */
    public static DynamicObject[] load(String entityName, String selectFields, QFilter[] filters) {
        return load(entityName, selectFields, filters, null);
    }

    /** A new empty row of an entity. */
    public static DynamicObject newDynamicObject(String entityName) {
        DynamicObject row = new DynamicObject();
        row.setEntityName(entityName);
        return row;
    }

    /**
     * Replaces each reference (also in entry rows) with the store's row it refers to, by the base-data fields of the
     * type (of its entity's metadata where the type itself names none).
     */
    public static void loadRefence(Object[] dataEntities, DynamicObjectType type) {
        Map<String, String> refs = new HashMap<>();
        DynamicObjectType declared = type;
        if (!(type instanceof MainEntityType) && type.getName() != null) {
            try {
                declared = EntityMetadataCache.getDataEntityType(type.getName());
            } catch (KDBizException e) {
                declared = type;
            }
        }
        declared.getProperties().forEach(property -> {
            if (property instanceof BasedataProp) {
                refs.put(property.getName(), ((BasedataProp) property).getBaseEntityId());
            }
        });
        for (Object dataEntity : dataEntities) {
            loadReferences((DynamicObject) dataEntity, refs);
        }
    }

    private static void loadReferences(DynamicObject row, Map<String, String> refs) {
        for (Map.Entry<String, Object> property : row.properties().entrySet()) {
            Object value = property.getValue();
            if (value instanceof DynamicObjectCollection) {
                ((DynamicObjectCollection) value).forEach(entry -> loadReferences(entry, refs));
            } else if (value instanceof DynamicObject && refs.containsKey(property.getKey()) && ((DynamicObject) value).getPkValue() != null) {
                DynamicObject found = Store.current().find(refs.get(property.getKey()), ((DynamicObject) value).getPkValue());
                if (found != null) {
                    property.setValue(found);
                }
            }
        }
    }
}
