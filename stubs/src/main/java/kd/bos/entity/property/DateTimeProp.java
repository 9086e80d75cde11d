// Stand-in for the host platform's DateTimeProp: a date-time field.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class DateTimeProp extends DynamicProperty {

    public DateTimeProp(String name, LocaleString displayName) {
        super(name, displayName);
    }
}
