// Replacement for the hbp module's OrgTreeDynEnum: the entities an organization tree is built on.
package kd.hr.hbp.common.constants.org;

public enum OrgTreeDynEnum {

    ADMIN_STRUCT("haos_adminorgstruct"),
    ADMIN_MAIN_ENTITY("haos_adminorghr");

    private final String dynEntity;

    OrgTreeDynEnum(String dynEntity) {
        this.dynEntity = dynEntity;
    }

    public String getDynEntity() {
        return dynEntity;
    }
}
