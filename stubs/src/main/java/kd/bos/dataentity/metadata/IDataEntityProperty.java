// Stand-in for the host platform's IDataEntityProperty: a field of an entity, by its name.
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {

    String getName();

    default int getOrdinal() {
        return 0;
    }
}
