// Stand-in for the host platform's IDataEntityProperty: a field of an entity, by its name.
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {

    String getName();

    /** The property's position in its entity type; -1 where the stand-in has none. */
    default int getOrdinal() {
        return -1;
    }
}
