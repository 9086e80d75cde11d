// Stand-in for the host platform's FieldProp: a field of an entity, and whether it must be filled in.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class FieldProp extends DynamicProperty {

    public FieldProp(String name) {
        this(name, new LocaleString(name));
    }

    public FieldProp(String name, LocaleString displayName) {
        super(name, displayName);
    }

    private boolean mustInput;

    public boolean isMustInput() {
        return mustInput;
    }

    /** Whether the field must be filled in before a save; the stand-in's saves check no field. */
    public void setMustInput(boolean mustInput) {
        this.mustInput = mustInput;
    }
}
