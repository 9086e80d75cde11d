// Stand-in for the host platform's ListSelectedRow: a selected list row, by its primary key.
package kd.bos.entity.datamodel;

public class ListSelectedRow {

    private final Object primaryKeyValue;

    public ListSelectedRow(Object primaryKeyValue) {
        this.primaryKeyValue = primaryKeyValue;
    }

    public Object getPrimaryKeyValue() {
        return primaryKeyValue;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return primaryKeyValue + (name == null ? "" : " " + name);
    }

    /** The key of the entry row listed: the stand-in's list rows are flat, each row is an entry row with its own key. */
    public Object getEntryPrimaryKeyValue() {
        return primaryKeyValue;
    }

    private int rowKey = -1;

    /** A listed row: its primary key and its index in the list. */
    public ListSelectedRow(Object primaryKeyValue, int rowKey) {
        this(primaryKeyValue);
        this.rowKey = rowKey;
    }

    public int getRowKey() {
        return rowKey;
    }
}
