// Stand-in for the host platform's AbstractTreeListPlugin: a plug-in of a list with a tree beside it: it builds the tree, sees nodes clicked and searches entered, and adds the filters of a clicked node.
package kd.bos.list.plugin;

import java.util.EventObject;

import kd.bos.entity.datamodel.ITreeModel;
import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.mvc.list.ListView;

public abstract class AbstractTreeListPlugin extends AbstractListPlugin {

    public ITreeModel getTreeModel() {
        return ((ListView) getView()).getTreeModel();
    }

    public void initializeTree(EventObject e) {
    }

    public void treeNodeClick(TreeNodeEvent e) {
    }

    public void buildTreeListFilter(BuildTreeListFilterEvent e) {
    }

    public void search(SearchEnterEvent e) {
    }

    public void filterContainerInit(FilterContainerInitArgs args) {
    }
}
