// Stand-in for the host platform's DataEntityState: the change marks of a data entity; the stand-in keeps no marks.
package kd.bos.dataentity.entity;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DataEntityState implements java.io.Serializable {

    private final List<IDataEntityProperty> bizChanged = new ArrayList<>();
    private final List<IDataEntityProperty> dirty = new ArrayList<>();

    public Iterable<IDataEntityProperty> getBizChangedProperties() {
        return bizChanged;
    }

    public List<IDataEntityProperty> GetDirtyProperties() {
        return dirty;
    }

    public void setBizChanged(int ordinal, boolean changed) {
        if (!changed) {
            bizChanged.removeIf(property -> property.getOrdinal() == ordinal);
        }
    }
}
