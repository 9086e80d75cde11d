// Replacement for the hbp module's HRBaseServiceHelper: reads and writes of one entity over the host stand-in's store.
package kd.hr.hbp.business.servicehelper;

import java.util.List;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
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

    /** The rows that pass the filters, whole. */
    public DynamicObject[] load(String selectFields, QFilter[] filters) {
        return query(selectFields, filters);
    }

    public DynamicObject loadOne(String selectFields, QFilter[] filters) {
        DynamicObject[] rows = load(selectFields, filters);
        return rows.length == 0 ? null : rows[0];
    }

    /** The rows that pass the filters, in the order given ("number asc"). */
    public DynamicObject[] query(String selectFields, QFilter[] filters, String orderBy) {
        return Store.sort(Store.current().query(entityName, filters), orderBy).toArray(new DynamicObject[0]);
    }
}
