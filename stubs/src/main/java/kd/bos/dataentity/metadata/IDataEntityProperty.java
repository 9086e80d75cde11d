// Stand-in for the host platform's IDataEntityProperty: a field of an entity, by its name.
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {

    String getName();

    /** The field's caption; a property that knows none shows its name. */
    default kd.bos.dataentity.entity.LocaleString getDisplayName() {
        return new kd.bos.dataentity.entity.LocaleString(getName());
    }
}
