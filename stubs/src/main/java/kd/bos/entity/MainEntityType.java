// Stand-in for the host platform's MainEntityType: the type of an entity (a form's data entity), with the name shown for it.
package kd.bos.entity;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.PKFieldProp;

public class MainEntityType extends DynamicObjectType {

    private final LocaleString displayName;

    public MainEntityType(String name) {
        this(name, new LocaleString(name));
    }

    public MainEntityType(String name, LocaleString displayName) {
        super(name);
        this.displayName = displayName;
    }

    public LocaleString getDisplayName() {
        return displayName;
    }

    /** The primary key field, "id". */
    public PKFieldProp getPrimaryKey() {
        return new PKFieldProp("id");
    }
}
