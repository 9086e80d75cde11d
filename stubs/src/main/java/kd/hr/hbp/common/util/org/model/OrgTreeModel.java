// Replacement for the hbp module's OrgTreeModel: how an organization tree is built: its entities and whether a node takes its subordinates in.
package kd.hr.hbp.common.util.org.model;

public class OrgTreeModel {

    private final String orgEntity;
    private boolean includeChild;
    private boolean hisTree;

    public OrgTreeModel(String structEntity, String orgEntity, Boolean includeChild, Boolean checkPermission, boolean hisTree) {
        this.orgEntity = orgEntity;
        this.includeChild = Boolean.TRUE.equals(includeChild);
        this.hisTree = hisTree;
    }

    public String getOrgEntity() {
        return orgEntity;
    }

    public boolean isIncludeChild() {
        return includeChild;
    }

    public void setIncludeChild(boolean includeChild) {
        this.includeChild = includeChild;
    }

    public void setHisTree(boolean hisTree) {
        this.hisTree = hisTree;
    }
}
