// Stand-in for the host platform's ITreeModel: the tree beside a tree list, from its root.
package kd.bos.entity.datamodel;

import kd.bos.entity.tree.TreeNode;

public interface ITreeModel {

    TreeNode getRoot();
}
