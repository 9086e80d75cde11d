// Stand-in for the host platform's PKFieldProp: the primary key field of an entity; its comparator tells the empty key.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class PKFieldProp extends DynamicProperty {

    public PKFieldProp(String name) {
        super(name, new LocaleString(name));
    }

    /** Compares a key with the empty one: true for null, 0, "0" or "". */
    public ValueComparator getValueComparator() {
        return value -> value == null || "0".equals(String.valueOf(value)) || "".equals(value);
    }

    /** The stand-in's own: what getValueComparator hands back. */
    public interface ValueComparator {
        boolean compareValue(Object value);
    }
}
