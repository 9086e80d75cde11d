// Stand-in for the host platform's DynamicObject: a property bag; get("a.b") walks nested objects, "x_id" reads and sets the reference x by its id.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.SubEntryProp;

public class DynamicObject implements java.io.Serializable {

    private final Map<String, Object> values = new LinkedHashMap<>();
    private DynamicObjectType type;
    private DataEntityState dataEntityState;

    public DynamicObject() {
    }

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    public Object get(String name) {
        IDataEntityProperty declared = type == null || values.containsKey(name) ? null : type.getProperties().get(name);
        if (declared instanceof SubEntryProp) {
            return ((SubEntryProp) declared).getValue(this);
        }
        if (!values.containsKey(name) && derived(name) != null) {
            return derived(name);
        }
        if (values.containsKey(name) || !name.contains(".")) {
            return values.get(name);
        }
        Object head = values.get(name.substring(0, name.indexOf('.')));
        return head instanceof DynamicObject ? ((DynamicObject) head).get(name.substring(name.indexOf('.') + 1)) : null;
    }

    /** "x_id" (not held, not typed) sets the reference x to an object with that id, as the platform sets a reference by its key. */
    public void set(String name, Object value) {
        if (name.endsWith("_id") && !values.containsKey(name) && (type == null || !type.getProperties().containsKey(name))) {
            String ref = name.substring(0, name.length() - 3);
            Object old = values.get(ref);
            if (value == null || old instanceof DynamicObject && String.valueOf(value).equals(String.valueOf(((DynamicObject) old).get("id")))) {
                values.put(ref, value == null ? null : old);
                return;
            }
            DynamicObject refObject = new DynamicObject();
            refObject.set("id", value);
            values.put(ref, refObject);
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

    /** The stand-in's own: gives an untyped row (one read from the store) the type of the entry it sits in. */
    public void setTypeIfNone(DynamicObjectType type) {
        if (this.type == null) {
            this.type = type;
        }
    }

    /** The type the row was made with; an untyped row's type has one property per value it holds, under the entity name given. */
    public DynamicObjectType getDynamicObjectType() {
        if (type != null) {
            return type;
        }
        DynamicObjectType derived = new DynamicObjectType(entityName);
        values.forEach((key, value) -> derived.getProperties().add(value instanceof DynamicObjectCollection
                ? new SubEntryProp(key, derived.getProperties().size(), ((DynamicObjectCollection) value).getDynamicObjectType())
                : new DynamicProperty(key, derived.getProperties().size())));
        return derived;
    }

    public DynamicObjectType getDataEntityType() {
        return getDynamicObjectType();
    }

    /** A multilingual value (null for a property neither held nor typed); a plain text counts as the current language's, a map as its languages' values. */
    public ILocaleString getLocaleString(String name) {
        Object value = get(name);
        if (value == null && !containsProperty(name)) {
            return null;
        }
        if (value instanceof ILocaleString) {
            return (ILocaleString) value;
        }
        LocaleString text = new OrmLocaleValue();
        if (value instanceof Map) {
            ((Map<?, ?>) value).forEach((lang, item) -> text.put(String.valueOf(lang), item == null ? null : item.toString()));
        } else if (value instanceof DynamicObject) {
            ((DynamicObject) value).values.forEach((lang, item) -> text.put(lang, item == null ? null : item.toString()));
        } else {
            text.put(LocaleString.CURRENT_LANG, value == null ? null : value.toString());
        }
        set(name, text);
        return text;
    }

    public DataEntityState getDataEntityState() {
        if (dataEntityState == null) {
            dataEntityState = new DataEntityState();
        }
        return dataEntityState;
    }

    /** Whether the object holds the property or its type has it. */
    public boolean containsProperty(String name) {
        return values.containsKey(name) || type != null && type.getProperties().containsKey(name);
    }

    /** A property not held: its type's default, or for "x_id" the id of the object under x. */
    private Object derived(String name) {
        if (type != null && type.getProperties().get(name) instanceof DynamicProperty) {
            return ((DynamicProperty) type.getProperties().get(name)).getDefaultValue();
        }
        Object base = name.endsWith("_id") ? values.get(name.substring(0, name.length() - 3)) : null;
        return base instanceof DynamicObject ? ((DynamicObject) base).get("id") : null;
    }

    public BigDecimal getBigDecimal(String name) {
        Object value = get(name);
        return value == null || value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString());
    }

    /** The value of the property at this position, in the order the properties were set. */
    public Object get(int index) {
        return values.values().toArray()[index];
    }

    private String entityName;

    /** The stand-in's own: names the entity of an untyped row (a form's data entity): the name of its type. */
    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }
}
