// Replacement for the hrpi SDK's F7TreeExtEventArgs: the clicked node of an organization tree and the organizations under it; extension plug-ins put the organizations to show into the set handed back.
package kd.sdk.hr.hrpi.business.extpoint.employeecontrol;

import java.util.List;
import java.util.Set;

public class F7TreeExtEventArgs {

    private final Long nodeId;
    private final List<Long> allOrgBoIdList;
    private Set<Long> retOrgSet;

    public F7TreeExtEventArgs(Long nodeId, List<Long> allOrgBoIdList) {
        this.nodeId = nodeId;
        this.allOrgBoIdList = allOrgBoIdList;
    }

    public Long getNodeId() {
        return nodeId;
    }

    public List<Long> getAllOrgBoIdList() {
        return allOrgBoIdList;
    }

    public Set<Long> getRetOrgSet() {
        return retOrgSet;
    }

    public void setRetOrgSet(Set<Long> retOrgSet) {
        this.retOrgSet = retOrgSet;
    }
}
