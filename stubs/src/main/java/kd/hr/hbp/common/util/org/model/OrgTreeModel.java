// Replacement for the hbp module's OrgTreeModel: which entities an organisation tree is built from.
package kd.hr.hbp.common.util.org.model;

public class OrgTreeModel {

    private final String structEntity;
    private final String mainEntity;

    public OrgTreeModel(String structEntity, String mainEntity, boolean first, boolean second, boolean third) {
        this.structEntity = structEntity;
        this.mainEntity = mainEntity;
    }

    public String getStructEntity() {
        return structEntity;
    }

    public String getMainEntity() {
        return mainEntity;
    }
}
