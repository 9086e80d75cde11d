// Stand-in for the host platform's SubEntryProp: an entry inside the rows of another entry; its value is the rows.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class SubEntryProp extends DynamicProperty {

    private final DynamicObjectType itemType;

    public SubEntryProp(String name, int ordinal, DynamicObjectType itemType) {
        super(name, ordinal);
        this.itemType = itemType;
    }

    /** The row's sub-entry rows, typed as this sub entry's rows. */
    @Override
    public Object getValue(DynamicObject dataEntity) {
        return dataEntity.getDynamicObjectCollection(getName()).typed(itemType);
    }
}
