/*
 * Tree list template that filters attachment list rows by administrative organization. It builds
 * the admin organization tree model, limits rows to the organization ids gathered for the clicked
 * node, and reads the include-children checkbox from the form model.
 */
package kd.hr.hspm.formplugin.web.attachment;

import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.constants.org.OrgTreeDynEnum;
import kd.hr.hbp.common.util.org.model.OrgTreeModel;
import kd.hr.hbp.formplugin.web.org.template.AdminOrgTreeListTemplate;

public final class AttachmentTreeListTemplate extends AdminOrgTreeListTemplate {
    public AttachmentTreeListTemplate() {
        super(new OrgTreeModel(OrgTreeDynEnum.ADMIN_STRUCT.getDynEntity(), OrgTreeDynEnum.ADMIN_MAIN_ENTITY.getDynEntity(), false, true, false));
    }

    protected String getListPermProKey() {
        return "adminorg";
    }

    protected QFilter buildNodeClickFilter(BuildTreeListFilterEvent e) {
        // The filter matches rows whose adminorg id is in the list of organization ids supplied by
        // the base template.
        return new QFilter("adminorg.id", "in", getAllOrgBoIdList());
    }

    /**
     * 行点击时取当前行主键作为节点ID
     */
    protected Long getCurNodeIdByRowClick(ListRowClickEvent evt) {
        // The key's string form is parsed, so a non-numeric key would throw NumberFormatException.
        return Long.valueOf(evt.getCurrentListSelectedRow().getPrimaryKeyValue().toString());
    }

    /**是否包含下级节点**/
    public boolean isInCludeChild() {
        return this.getModel().getDataEntity(true).getBoolean("chkincludechild");
    }
}
