// Stand-in for the host platform's TreeView: the tree control of a tree list; the node it focuses is shown.
package kd.bos.form.control;

import kd.bos.entity.tree.TreeNode;
import kd.bos.mvc.form.FormView;

public class TreeView extends Control {

    public void focusNode(TreeNode node) {
        ((FormView) getView()).show("focus node " + node.getId() + " " + node.getText());
    }
}
