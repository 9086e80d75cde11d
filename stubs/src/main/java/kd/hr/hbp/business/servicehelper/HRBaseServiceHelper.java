// Replacement for the hbp module's HRBaseServiceHelper: reads and writes of one entity over the host stand-in's store.
package kd.hr.hbp.business.servicehelper;

import java.util.List;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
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

    /** A new row of the entity's type; an entity the store has no metadata of gives a row of a type of that name without fields. */
    public DynamicObject generateEmptyDynamicObject() {
        try {
            return new DynamicObject(EntityMetadataCache.getDataEntityType(entityName));
        } catch (KDBizException e) {
            return new DynamicObject(new DynamicObjectType(entityName));
        }
    }
}
