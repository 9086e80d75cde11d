// Stand-in for the host platform's BasedataProp: a field that refers to base data of a type.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.BasedataEntityType;

public class BasedataProp extends DynamicProperty {

    private final BasedataEntityType complexType;

    public BasedataProp(String name, LocaleString displayName, BasedataEntityType complexType) {
        super(name, displayName);
        this.complexType = complexType;
    }

    public BasedataEntityType getComplexType() {
        return complexType;
    }
}
