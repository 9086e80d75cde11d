// Stand-in for the host platform's TableValueSetter: field values of new entry rows, by field and row index, set in one pass.
package kd.bos.entity.datamodel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TableValueSetter {

    private final List<Map<String, Object>> rows = new ArrayList<>();

    public void set(String field, Object value, int row) {
        while (rows.size() <= row) {
            rows.add(new LinkedHashMap<>());
        }
        rows.get(row).put(field, value);
    }

    /** The stand-in's own: the values of each row, in row order. */
    public List<Map<String, Object>> getRows() {
        return rows;
    }
}
