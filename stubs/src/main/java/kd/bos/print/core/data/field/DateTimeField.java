// Stand-in for the host platform's print DateTimeField: a date and time value, as a Timestamp.
package kd.bos.print.core.data.field;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

public class DateTimeField extends Field {

    public DateTimeField(Timestamp value) {
        super(value);
    }

    @Override
    public String toString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(getValue());
    }
}
