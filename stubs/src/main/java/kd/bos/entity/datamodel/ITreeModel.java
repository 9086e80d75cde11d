// Stand-in for the host platform's ITreeModel: the tree beside a tree list: the node the user clicked.
package kd.bos.entity.datamodel;

public interface ITreeModel {

    Object getCurrentNodeId();
}
