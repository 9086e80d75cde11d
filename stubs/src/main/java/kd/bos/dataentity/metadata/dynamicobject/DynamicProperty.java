// Stand-in for the host platform's DynamicProperty: a field of a dynamic entity type, read and written on a DynamicObject.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DynamicProperty implements IDataEntityProperty {

    private final String name;
    private final int ordinal;

    public DynamicProperty(String name, int ordinal) {
        this.name = name;
        this.ordinal = ordinal;
    }

    @Override
    public String getName() {
        return name;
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
}
