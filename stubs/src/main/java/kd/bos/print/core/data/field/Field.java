// Stand-in for the host platform's print Field: the value of one field of a print data row.
package kd.bos.print.core.data.field;

public abstract class Field {

    private final Object value;

    protected Field(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
