// Replacement for the hrpi module's EmpPosOrgRelOpAffectRows: the position-organization relations that an operation writes (save list) and removes (remove list).
package kd.hrmp.hrpi.business.infrastructure.timeline.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class EmpPosOrgRelOpAffectRows implements Serializable {

    private final List<DynamicObject> saveList = new ArrayList<>();
    private final List<DynamicObject> removeList = new ArrayList<>();

    public List<DynamicObject> getSaveList() {
        return saveList;
    }

    public List<DynamicObject> getRemoveList() {
        return removeList;
    }
}
