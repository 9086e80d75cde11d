// Stand-in for the host platform's TreeListModel: the tree of a tree list: a root node "0", the tree's query parameters and the node the user clicked.
package kd.bos.mvc.list;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.entity.datamodel.ITreeModel;
import kd.bos.entity.tree.TreeNode;

public class TreeListModel implements ITreeModel {

    private final TreeNode root = new TreeNode("", "0", "root");
    private final Map<String, Object> queryParas = new LinkedHashMap<>();
    private Object currentNodeId;

    public TreeListModel() {
    }

    public TreeListModel(Object currentNodeId) {
        this.currentNodeId = currentNodeId;
    }

    @Override
    public TreeNode getRoot() {
        return root;
    }

    public Map<String, Object> getQueryParas() {
        return queryParas;
    }

    @Override
    public Object getCurrentNodeId() {
        return currentNodeId;
    }

    /** The stand-in's own: the node the user clicked last. */
    public void setCurrentNodeId(Object currentNodeId) {
        this.currentNodeId = currentNodeId;
    }
}
