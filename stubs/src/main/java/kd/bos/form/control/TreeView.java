// Stand-in for the host platform's TreeView: a tree of nodes, its focused node, node click listeners; the tree and the focused node are shown.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.mvc.form.FormView;

public class TreeView extends Control {

    private final List<TreeNode> nodes = new ArrayList<>();
    private final List<TreeNodeClickListener> treeNodeClickListeners = new ArrayList<>();
    private final TreeState treeState = new TreeState();

    /** A listener already registered is not added twice, so it hears each click once. */
    public void addTreeNodeClickListener(TreeNodeClickListener listener) {
        if (!treeNodeClickListeners.contains(listener)) {
            treeNodeClickListeners.add(listener);
        }
    }

    public void deleteAllNodes() {
        nodes.clear();
    }

    public void addNode(TreeNode node) {
        nodes.add(node);
        ((FormView) getView()).show("tree " + getKey() + ": " + node);
    }

    /** The focused node is shown. */
    public void focusNode(TreeNode node) {
        treeState.focusNodeId = node.getId();
        ((FormView) getView()).show("focus node " + node.getId() + " " + node.getText());
    }

    /** Clicks a node as the user does: it takes the focus, then the click listeners are told. */
    public void treeNodeClick(String parentId, String nodeId) {
        treeState.focusNodeId = nodeId;
        TreeNodeEvent event = new TreeNodeEvent(this, parentId, nodeId);
        new ArrayList<>(treeNodeClickListeners).forEach(listener -> listener.treeNodeClick(event));
    }

    public TreeState getTreeState() {
        return treeState;
    }

    /** Stand-in for the host platform's tree state: the focused node. */
    public static class TreeState {

        private String focusNodeId;

        public String getFocusNodeId() {
            return focusNodeId;
        }
    }
}
