// Stand-in for the host platform's TreeListModel: the tree of a tree list, at the node the user clicked.
package kd.bos.mvc.list;

import kd.bos.entity.datamodel.ITreeModel;

public class TreeListModel implements ITreeModel {

    private final Object currentNodeId;

    public TreeListModel(Object currentNodeId) {
        this.currentNodeId = currentNodeId;
    }

    @Override
    public Object getCurrentNodeId() {
        return currentNodeId;
    }
}
