// Stand-in for the host platform's DynamicObjectCollection: the rows of an entry, a plain list.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {

    /** Adds a new empty row and hands it back. */
    public DynamicObject addNew() {
        DynamicObject row = new DynamicObject();
        add(row);
        return row;
    }
}
