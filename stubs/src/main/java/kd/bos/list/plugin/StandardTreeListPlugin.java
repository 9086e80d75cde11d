// Stand-in for the host platform's StandardTreeListPlugin: a list plug-in with a tree beside the list; a clicked node narrows the rows.
package kd.bos.list.plugin;

import java.util.EventObject;

import kd.bos.entity.datamodel.ITreeModel;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.mvc.list.ListView;

public abstract class StandardTreeListPlugin extends AbstractListPlugin {

    public void initializeTree(EventObject e) {
    }

    public void buildTreeListFilter(BuildTreeListFilterEvent e) {
    }

    public ITreeModel getTreeModel() {
        return ((ListView) getView()).getTreeModel();
    }
}
