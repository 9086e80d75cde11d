// Stand-in for the host platform's DynamicSimpleProperty: a plain-valued property of a given type and default.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.entity.LocaleString;

public class DynamicSimpleProperty extends DynamicProperty {

    public DynamicSimpleProperty(String name, Class<?> propertyType, Object defaultValue) {
        super(name, new LocaleString(name), -1, defaultValue);
    }
}
