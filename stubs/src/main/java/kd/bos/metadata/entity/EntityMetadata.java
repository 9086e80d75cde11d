// Stand-in for the host platform's EntityMetadata: an entity's designer metadata: a Field for each field of its type.
package kd.bos.metadata.entity;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.EntryProp;
import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.entity.commonfield.Field;

public class EntityMetadata extends AbstractMetadata {

    private final List<EntityItem<?>> items = new ArrayList<>();

    /** Its fields: those of the type but its id and its entries. */
    public EntityMetadata(DynamicObjectType type) {
        for (IDataEntityProperty property : type.getProperties()) {
            if (!"id".equals(property.getName()) && !(property instanceof EntryProp)) {
                Field field = new Field();
                field.setKey(property.getName());
                items.add(field);
            }
        }
    }

    public List<EntityItem<?>> getItems() {
        return items;
    }
}
