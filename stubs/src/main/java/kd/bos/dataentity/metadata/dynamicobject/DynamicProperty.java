// Stand-in for the host platform's DynamicProperty: a field of a dynamic entity type, by name, with the name shown for it and its default value, read and written on a DynamicObject.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DynamicProperty implements IDataEntityProperty, java.io.Serializable {

    private final String name;
    private final LocaleString displayName;
    private final int ordinal;
    private final Object defaultValue;

    public DynamicProperty(String name, LocaleString displayName) {
        this(name, displayName, -1, null);
    }

    public DynamicProperty(String name, int ordinal) {
        this(name, new LocaleString(name), ordinal, null);
    }

    protected DynamicProperty(String name, LocaleString displayName, int ordinal, Object defaultValue) {
        this.name = name;
        this.displayName = displayName;
        this.ordinal = ordinal;
        this.defaultValue = defaultValue;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public LocaleString getDisplayName() {
        return displayName;
    }

    @Override
    public int getOrdinal() {
        return ordinal;
    }

    public Object getValue(DynamicObject dataEntity) {
        return dataEntity.get(name);
    }

    /** Writes the value without any change event. */
    public void setValueFast(DynamicObject dataEntity, Object value) {
        dataEntity.set(name, value);
    }

    public Object getDefaultValue() {
        return defaultValue;
    }
}
