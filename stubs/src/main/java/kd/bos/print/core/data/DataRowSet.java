// Stand-in for the host platform's DataRowSet: one row of a print data source: its fields by name.
package kd.bos.print.core.data;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.print.core.data.field.Field;

public class DataRowSet {

    private final Map<String, Field> fields = new LinkedHashMap<>();

    /** The field of that name; null when the row has none. */
    public Field getField(String name) {
        return fields.get(name);
    }

    public void put(String name, Field field) {
        fields.put(name, field);
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
