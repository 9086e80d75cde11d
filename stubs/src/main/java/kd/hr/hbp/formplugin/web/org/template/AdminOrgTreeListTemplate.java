// Replacement for the hbp module's AdminOrgTreeListTemplate: a list beside an admin-organization tree built from the organization entity's rows by their parentorg; a clicked node narrows the rows to its organizations.
package kd.hr.hbp.formplugin.web.org.template;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.list.plugin.StandardTreeListPlugin;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.org.model.OrgTreeModel;

public abstract class AdminOrgTreeListTemplate extends StandardTreeListPlugin {

    protected OrgTreeModel orgTreeModel;
    private Object nodeId;

    protected AdminOrgTreeListTemplate(OrgTreeModel orgTreeModel) {
        this.orgTreeModel = orgTreeModel;
    }

    /**
     * The include-subordinates box starts from the tree model's setting, unless the form gives it a default; organizations
     * without a parent hang under the root, the others under their parent.
     */
    @Override
    public void initializeTree(EventObject e) {
        if (getModel().getValue("chkincludechild") == null) {
            getModel().setValue("chkincludechild", orgTreeModel.isIncludeChild());
        }
        addChildren(getTreeModel().getRoot(), 0L, Store.current().query(orgTreeModel.getOrgEntity()));
    }

    /** The filter of the clicked node, as the plug-in builds it; none for the root or when it builds none. */
    @Override
    public void buildTreeListFilter(BuildTreeListFilterEvent e) {
        nodeId = e.getNodeId();
        if (getTreeModel().getRoot().getId().equals(String.valueOf(nodeId))) {
            return;
        }
        QFilter filter = buildNodeClickFilter(e);
        if (filter != null) {
            e.addQFilter(filter);
        }
    }

    protected QFilter buildNodeClickFilter(BuildTreeListFilterEvent e) {
        return null;
    }

    public boolean isInCludeChild() {
        return orgTreeModel.isIncludeChild();
    }

    /**
     * The organizations of the tree under the clicked node: the node itself, and its subordinates (by parentorg)
     * when they are included; null when the node is no organization of the tree.
     */
    protected List<Long> getAllOrgBoIdListFast() {
        List<DynamicObject> orgs = Store.current().query(orgTreeModel.getOrgEntity());
        List<Long> ids = new ArrayList<>();
        for (DynamicObject org : orgs) {
            if (String.valueOf(org.get("id")).equals(String.valueOf(nodeId))) {
                ids.add(org.getLong("id"));
            }
        }
        for (int at = 0; at < ids.size() && isInCludeChild(); at++) {
            for (DynamicObject org : orgs) {
                if (org.getDynamicObject("parentorg") != null && org.getLong("parentorg.id") == ids.get(at)) {
                    ids.add(org.getLong("id"));
                }
            }
        }
        return ids.isEmpty() ? null : ids;
    }

    /** As getAllOrgBoIdListFast, empty when the node is no organization of the tree. */
    protected List<Long> getAllOrgBoIdList() {
        List<Long> ids = getAllOrgBoIdListFast();
        return ids == null ? new ArrayList<>() : ids;
    }

    /** The dialog that filters the tree, opened modal. */
    public FormShowParameter showAdminOrgTreeFilterDialog() {
        FormShowParameter parameter = new FormShowParameter();
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        return parameter;
    }

    private void addChildren(TreeNode parent, long parentOrgId, List<DynamicObject> orgs) {
        for (DynamicObject org : orgs) {
            if (org.getLong("parentorg.id") == parentOrgId) {
                TreeNode node = new TreeNode(parent.getId(), org.getString("id"), org.getString("name"));
                parent.addChild(node);
                addChildren(node, org.getLong("id"), orgs);
            }
        }
    }
}
