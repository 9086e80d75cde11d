// Stand-in for the host platform's IDataEntityProperty: a field of an entity, by its name.
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;

public interface IDataEntityProperty extends IMetadata {

    String getName();

    /** The name shown for the field; one known only by its name shows that. */
    default LocaleString getDisplayName() {
        return new LocaleString(getName());
    }

    /** The property's position in its entity type; -1 where the stand-in has none. */
    default int getOrdinal() {
        return -1;
    }

    /** Sets the field's value on a data entity without telling anyone. */
    default void setValueFast(Object dataEntity, Object value) {
        ((DynamicObject) dataEntity).set(getName(), value);
    }
}
