// Stand-in for the host platform's DynamicObject: a property bag; get("a.b") walks nested objects.
package kd.bos.dataentity.entity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class DynamicObject {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public Object get(String name) {
        if (!values.containsKey(name) && name.endsWith("_id") && values.get(refOf(name)) instanceof DynamicObject) {
            return ((DynamicObject) values.get(refOf(name))).get("id");
        }
        if (values.containsKey(name) || !name.contains(".")) {
            return values.get(name);
        }
        Object head = values.get(name.substring(0, name.indexOf('.')));
        return head instanceof DynamicObject ? ((DynamicObject) head).get(name.substring(name.indexOf('.') + 1)) : null;
    }

    /** "x_id" sets the reference x to an object with that id, as the platform sets a reference by its key. */
    public void set(String name, Object value) {
        if (name.endsWith("_id") && !values.containsKey(name)) {
            Object old = values.get(refOf(name));
            if (value == null || old instanceof DynamicObject && String.valueOf(value).equals(String.valueOf(((DynamicObject) old).get("id")))) {
                values.put(refOf(name), value == null ? null : old);
                return;
            }
            DynamicObject ref = new DynamicObject();
            ref.set("id", value);
            values.put(refOf(name), ref);
            return;
        }
        values.put(name, value);
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public long getLong(String name) {
        Object value = get(name);
        if (value == null) {
            return 0L;
        }
        return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
    }

    public boolean getBoolean(String name) {
        Object value = get(name);
        return value instanceof Boolean ? (Boolean) value : value != null && Boolean.parseBoolean(value.toString());
    }

    public int getInt(String name) {
        return (int) getLong(name);
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public Object getPkValue() {
        return get("id");
    }

    public Date getDate(String name) {
        return (Date) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) values.computeIfAbsent(name, key -> new DynamicObjectCollection());
    }

    /** The stand-in's own: the property map, through which the store copies and prints rows. */
    public Map<String, Object> properties() {
        return values;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("{");
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            text.append(text.length() > 1 ? ", " : "").append(entry.getKey()).append('=')
                    .append(value instanceof Date ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(value) : value);
        }
        return text.append('}').toString();
    }

    private static String refOf(String idName) {
        return idName.substring(0, idName.length() - 3);
    }

    private kd.bos.entity.MainEntityType dataEntityType;

    /** The entity this object is a row of; one made by hand has a nameless type. */
    public kd.bos.entity.MainEntityType getDataEntityType() {
        return dataEntityType == null ? new kd.bos.entity.MainEntityType("") : dataEntityType;
    }

    /** The stand-in's own: says which entity this object is a row of. */
    public void setDataEntityType(kd.bos.entity.MainEntityType dataEntityType) {
        this.dataEntityType = dataEntityType;
    }
}
