// Replacement for the hbp module's CustomDynamicObjectJsonSerializer: a change snapshot (json text) read into a data entity of its entity's type.
package kd.hr.hbp.business.util.hpfs.chgrecord.serialization;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;

public final class CustomDynamicObjectJsonSerializer {

    private CustomDynamicObjectJsonSerializer() {
    }

    /**
     * Reads the snapshot of a change record's entity; null for empty text. Each field of the entity's type takes the
     * json value of the same name: dates from "yyyy-MM-dd[ HH:mm:ss]" or milliseconds, base data as objects of the
     * referenced type, entries as rows of their type. The change record itself is not needed to read it here.
     */
    public static DynamicObject parseDynamicObjectJson(DynamicObject chgRecord, String json, String entityNumber) throws ParseException {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        return toObject(EntityMetadataCache.getDataEntityType(entityNumber), JSON.parseObject(json));
    }

    private static DynamicObject toObject(DynamicObjectType type, JSONObject json) throws ParseException {
        DynamicObject object = new DynamicObject(type);
        for (IDataEntityProperty property : type.getProperties()) {
            object.set(property.getName(), value(property, json.get(property.getName())));
        }
        return object;
    }

    private static Object value(IDataEntityProperty property, Object json) throws ParseException {
        if (property instanceof EntryProp) {
            DynamicObjectType rowType = ((EntryProp) property).getItemType();
            DynamicObjectCollection rows = new DynamicObjectCollection(rowType);
            for (Object row : json == null ? new Object[0] : ((List<?>) json).toArray()) {
                rows.add(toObject(rowType, (JSONObject) row));
            }
            return rows;
        }
        if (property instanceof MulBasedataProp) {
            MulBasedataDynamicObjectCollection items = new MulBasedataDynamicObjectCollection();
            for (Object item : json == null ? new Object[0] : ((List<?>) json).toArray()) {
                DynamicObject row = items.addNew();
                row.set("fbasedataid", reference((BasedataProp) property, (JSONObject) item));
            }
            return items;
        }
        if (property instanceof BasedataProp) {
            return json == null ? null : reference((BasedataProp) property, (JSONObject) json);
        }
        if (property instanceof DateTimeProp && json != null) {
            return json instanceof Number ? new Date(((Number) json).longValue())
                    : new SimpleDateFormat(json.toString().length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(json.toString());
        }
        return json instanceof Integer ? Long.valueOf((Integer) json) : json;
    }

    private static DynamicObject reference(BasedataProp property, JSONObject json) {
        DynamicObject reference = new DynamicObject(property.getComplexType());
        json.forEach((name, value) -> reference.set(name, value instanceof Integer ? Long.valueOf((Integer) value) : value));
        return reference;
    }
}
