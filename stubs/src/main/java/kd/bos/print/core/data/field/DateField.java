// Stand-in for the host platform's print DateField: a date value.
package kd.bos.print.core.data.field;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateField extends Field {

    public DateField(Date value) {
        super(value);
    }

    @Override
    public String toString() {
        return new SimpleDateFormat("yyyy-MM-dd").format(getValue());
    }
}
