// Stand-in for the host platform's BasedataProp: a field that refers to base data of a type.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.BasedataEntityType;

public class BasedataProp extends FieldProp {

    private final BasedataEntityType complexType;

    /** The stand-in's own: a field referring to the base entity of that number, named by "name" and "number". */
    public BasedataProp(String name, String baseEntityId) {
        this(name, new LocaleString(name), new BasedataEntityType(baseEntityId, new LocaleString(baseEntityId), "name", "number"));
    }

    public BasedataProp(String name, LocaleString displayName, BasedataEntityType complexType) {
        super(name, displayName);
        this.complexType = complexType;
    }

    public BasedataEntityType getComplexType() {
        return complexType;
    }

    public String getBaseEntityId() {
        return complexType.getName();
    }
}
