// Stand-in for the host platform's DynamicObjectCollection: the rows of an entry, a plain list, typed when the entry is known.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {

    private DynamicObjectType type;

    public DynamicObjectCollection() {
    }

    /** Rows of the type given. */
    public DynamicObjectCollection(DynamicObjectType type) {
        this.type = type;
    }

    public DynamicObjectCollection(DynamicObjectType type, Object parent) {
        this.type = type;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type == null ? new DynamicObjectType(null) : type;
    }

    /** Adds a new row of the entry's type. */
    public DynamicObject addNew() {
        DynamicObject row = new DynamicObject(type);
        add(row);
        return row;
    }

    /** The stand-in's own: gives the rows the entry's type (rows read from the store have none); hands back this. */
    public DynamicObjectCollection typed(DynamicObjectType entryType) {
        type = entryType;
        forEach(row -> row.setTypeIfNone(entryType));
        return this;
    }
}
