// Stand-in for the host platform's DynamicObjectCollection: the rows of an entry, a plain list.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {

    private DynamicObjectType dynamicObjectType;

    public DynamicObjectCollection() {
    }

    /** Rows of the type given. */
    public DynamicObjectCollection(DynamicObjectType dynamicObjectType) {
        this.dynamicObjectType = dynamicObjectType;
    }

    /** The rows' type; a list made without one has an empty type. */
    public DynamicObjectType getDynamicObjectType() {
        return dynamicObjectType == null ? new DynamicObjectType(null) : dynamicObjectType;
    }

    /** Adds a new row of the rows' type and hands it back. */
    public DynamicObject addNew() {
        DynamicObject row = new DynamicObject(dynamicObjectType);
        add(row);
        return row;
    }
}
