// Stand-in for the host platform's StandardTreeListPlugin: the plain tree list plug-in: a list with a tree beside it; a clicked node narrows the rows.
package kd.bos.list.plugin;

public class StandardTreeListPlugin extends AbstractTreeListPlugin {
}
