// Stand-in for the host platform's TreeListModel: the tree of a tree list: a root node "0" and the tree's query parameters.
package kd.bos.mvc.list;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.entity.datamodel.ITreeModel;
import kd.bos.entity.tree.TreeNode;

public class TreeListModel implements ITreeModel {

    private final TreeNode root = new TreeNode("", "0", "root");
    private final Map<String, Object> queryParas = new LinkedHashMap<>();

    @Override
    public TreeNode getRoot() {
        return root;
    }

    public Map<String, Object> getQueryParas() {
        return queryParas;
    }
}
