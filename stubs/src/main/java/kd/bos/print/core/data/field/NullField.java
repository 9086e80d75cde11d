// Stand-in for the host platform's print NullField: a field without a value.
package kd.bos.print.core.data.field;

public class NullField extends Field {

    public NullField() {
        super(null);
    }
}
