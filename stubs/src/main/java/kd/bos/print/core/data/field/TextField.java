// Stand-in for the host platform's print TextField: a text value.
package kd.bos.print.core.data.field;

public class TextField extends Field {

    public TextField(String value) {
        super(value);
    }
}
