// Stand-in for the host platform's Row: a row of a data set; its values by the index of the selected field.
package kd.bos.algo;

import kd.bos.dataentity.entity.DynamicObject;

public class Row {

    private final DynamicObject row;
    private final String[] fields;

    public Row(DynamicObject row, String[] fields) {
        this.row = row;
        this.fields = fields;
    }

    public Object get(int index) {
        return row.get(fields[index].trim());
    }
}
