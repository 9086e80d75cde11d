// Stand-in for the host platform's DataSet: rows of a query, read one after the other.
package kd.bos.algo;

import java.util.Iterator;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class DataSet implements AutoCloseable, Iterator<Row> {

    private final Iterator<DynamicObject> rows;
    private final String[] fields;

    public DataSet(List<DynamicObject> rows, String[] fields) {
        this.rows = rows.iterator();
        this.fields = fields;
    }

    @Override
    public boolean hasNext() {
        return rows.hasNext();
    }

    @Override
    public Row next() {
        return new Row(rows.next(), fields);
    }

    @Override
    public void close() {
    }
}
