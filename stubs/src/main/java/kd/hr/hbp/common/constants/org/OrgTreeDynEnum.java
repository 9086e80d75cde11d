// Replacement for the hbp module's OrgTreeDynEnum: the entities an organisation tree is read from.
package kd.hr.hbp.common.constants.org;

public enum OrgTreeDynEnum {
    /** Admin org structure: rows with "adminorg" (id, name) and its "parentorg". */
    ADMIN_STRUCT("haos_adminorgstruct"),
    /** Admin orgs. */
    ADMIN_MAIN_ENTITY("haos_adminorghr");

    private final String dynEntity;

    OrgTreeDynEnum(String dynEntity) {
        this.dynEntity = dynEntity;
    }

    public String getDynEntity() {
        return dynEntity;
    }
}
