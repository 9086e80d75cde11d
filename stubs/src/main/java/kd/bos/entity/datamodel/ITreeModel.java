// Stand-in for the host platform's ITreeModel: the tree beside a tree list: its root and the node the user clicked.
package kd.bos.entity.datamodel;

import kd.bos.entity.tree.TreeNode;

public interface ITreeModel {

    Object getCurrentNodeId();

    TreeNode getRoot();
}
