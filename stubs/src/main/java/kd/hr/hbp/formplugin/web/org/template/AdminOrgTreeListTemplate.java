// Replacement for the hbp module's AdminOrgTreeListTemplate: a list beside an admin org tree, built from the structure entity
// over the store; a clicked org narrows the list to it (and the orgs below it when children are included).
package kd.hr.hbp.formplugin.web.org.template;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.tree.TreeNode;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.list.plugin.AbstractTreeListPlugin;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.org.model.OrgTreeModel;

public abstract class AdminOrgTreeListTemplate extends AbstractTreeListPlugin {

    private final OrgTreeModel orgTreeModel;
    private final List<Long> allOrgBoIdList = new ArrayList<>();

    public AdminOrgTreeListTemplate(OrgTreeModel orgTreeModel) {
        this.orgTreeModel = orgTreeModel;
    }

    /** The filter that narrows the list to the orgs of the clicked node. */
    protected abstract QFilter buildNodeClickFilter(BuildTreeListFilterEvent e);

    /** The ids of the clicked org and, when children are included, of every org below it. */
    protected List<Long> getAllOrgBoIdList() {
        return allOrgBoIdList;
    }

    public boolean isInCludeChild() {
        return true;
    }

    /** Orgs without a parent hang under the root, the others under their parent org. */
    @Override
    public void initializeTree(EventObject e) {
        super.initializeTree(e);
        addChildren(getTreeModel().getRoot(), 0L, structure());
    }

    @Override
    public void buildTreeListFilter(BuildTreeListFilterEvent e) {
        super.buildTreeListFilter(e);
        if (getTreeModel().getRoot().getId().equals(String.valueOf(e.getNodeId()))) {
            return;
        }
        allOrgBoIdList.clear();
        collect(Long.parseLong(String.valueOf(e.getNodeId())), structure());
        e.addQFilter(buildNodeClickFilter(e));
    }

    private List<DynamicObject> structure() {
        return Store.current().query(orgTreeModel.getStructEntity());
    }

    private void addChildren(TreeNode parent, long parentOrgId, List<DynamicObject> structure) {
        for (DynamicObject row : structure) {
            if (row.getLong("parentorg.id") == parentOrgId) {
                TreeNode node = new TreeNode(parent.getId(), row.getString("adminorg.id"), row.getString("adminorg.name"));
                parent.addChild(node);
                addChildren(node, row.getLong("adminorg.id"), structure);
            }
        }
    }

    private void collect(long orgId, List<DynamicObject> structure) {
        allOrgBoIdList.add(orgId);
        if (isInCludeChild()) {
            structure.stream().filter(row -> row.getLong("parentorg.id") == orgId).forEach(row -> collect(row.getLong("adminorg.id"), structure));
        }
    }
}
