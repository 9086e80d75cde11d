// Stand-in for the host platform's DataEntityState: a data entity's change tracking; the stand-in tracks no property changes.
package kd.bos.dataentity.entity;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DataEntityState {

    public Iterable<IDataEntityProperty> getBizChangedProperties() {
        return new ArrayList<>();
    }

    public List<IDataEntityProperty> GetDirtyProperties() {
        return new ArrayList<>();
    }

    public void setBizChanged(int ordinal, boolean changed) {
    }
}
