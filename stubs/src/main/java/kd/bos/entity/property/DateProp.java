// Stand-in for the host platform's DateProp: a date field.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.LocaleString;

public class DateProp extends DateTimeProp {

    public DateProp(String name, LocaleString displayName) {
        super(name, displayName);
    }
}
