// Replacement for the hbp module's HRBaseServiceHelper: reads and writes of one entity over the host stand-in's store.
package kd.hr.hbp.business.servicehelper;

import java.util.Comparator;
import java.util.List;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {

    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public DynamicObject queryOne(Object pk) {
        return Store.current().find(entityName, pk);
    }

    /** The rows that pass the filters; each row comes whole, whatever the selected fields. */
    public DynamicObject[] query(String selectFields, QFilter[] filters) {
        return Store.current().query(entityName, filters).toArray(new DynamicObject[0]);
    }

    public DynamicObject queryOriginalOne(String selectFields, QFilter filter) {
        List<DynamicObject> rows = Store.current().query(entityName, filter);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public void updateDataOne(DynamicObject data) {
        Store.current().save(entityName, data);
    }

    public void save(DynamicObject[] data) {
        for (DynamicObject row : data) {
            Store.current().save(entityName, row);
        }
    }

    public void deleteOne(Object pk) {
        Store.current().delete(entityName, pk);
    }

    /** The row with this primary key, or null; the row comes whole, whatever the selected fields. */
    public DynamicObject queryOne(String selectFields, Object pk) {
        return Store.current().find(entityName, pk);
    }

    /** The first row that passes the filter, or null. */
    public DynamicObject loadDynamicObject(QFilter filter) {
        List<DynamicObject> rows = Store.current().query(entityName, filter);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** A new row of the entity, not yet stored: of the entity's type where the store has its metadata, else of a type of that name without fields. */
    public DynamicObject generateEmptyDynamicObject() {
        try {
            return new DynamicObject(EntityMetadataCache.getDataEntityType(entityName));
        } catch (KDBizException e) {
            return new DynamicObject(new DynamicObjectType(entityName));
        }
    }

    /** The rows that pass the filters, whole, as stored. */
    public DynamicObject[] queryOriginalArray(String selectFields, QFilter[] filters) {
        return query(selectFields, filters);
    }

    /** The row with this primary key, whole, or null. */
    public DynamicObject queryOriginalOne(String selectFields, Object pk) {
        return queryOne(pk);
    }

    /** The first row that passes the filters, whole, or null. */
    public DynamicObject loadOne(String selectFields, QFilter[] filters) {
        DynamicObject[] rows = query(selectFields, filters);
        return rows.length == 0 ? null : rows[0];
    }

    /** The rows that pass the filters, as loaded objects; each row comes whole, whatever the selected fields. */
    public DynamicObject[] load(String selectFields, QFilter[] filters) {
        return query(selectFields, filters);
    }

    /**
     * The rows that pass the filters, ordered by the comma-joined fields given ("field [asc|desc]"; none keeps the stored
     * order); each row comes whole, whatever the selected fields.
     */
    public DynamicObjectCollection queryOriginalCollection(String selectFields, QFilter[] filters, String orderBys) {
        List<DynamicObject> rows = Store.current().query(entityName, filters);
        String[] orders = orderBys == null || orderBys.trim().isEmpty() ? new String[0] : orderBys.split(",");
        for (int i = orders.length - 1; i >= 0; i--) {
            String[] words = orders[i].trim().split("\\s+");
            Comparator<DynamicObject> order = Comparator.comparing(row -> comparable(row.get(words[0])),
                    Comparator.nullsFirst(Comparator.naturalOrder()));
            rows.sort(words.length > 1 && "desc".equalsIgnoreCase(words[1]) ? order.reversed() : order);
        }
        DynamicObjectCollection collection = new DynamicObjectCollection(new DynamicObjectType(entityName));
        collection.addAll(rows);
        return collection;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Comparable comparable(Object value) {
        Object plain = value instanceof DynamicObject ? ((DynamicObject) value).get("id") : value;
        return plain instanceof Comparable ? (Comparable) plain : plain == null ? null : plain.toString();
    }

    /** The row with this primary key typed by the entity (so that an operation on it knows its entity), or null. */
    public DynamicObject loadOne(Object pk) {
        DynamicObject found = Store.current().find(entityName, pk);
        if (found == null) {
            return null;
        }
        DynamicObject row = generateEmptyDynamicObject();
        found.properties().forEach(row::set);
        return row;
    }

    /** As loadOne(pk): the row comes whole, whatever the selected fields. */
    public DynamicObject loadOne(String selectFields, Object pk) {
        return loadOne(pk);
    }

    /** The rows that pass the filters, in the order given ("number asc"). */
    public DynamicObject[] query(String selectFields, QFilter[] filters, String orderBy) {
        return Store.sort(Store.current().query(entityName, filters), orderBy).toArray(new DynamicObject[0]);
    }
}
