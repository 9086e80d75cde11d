// Stand-in for the host platform's StandardTreeListPlugin: the plain tree list plug-in that the platform's tree lists use.
package kd.bos.list.plugin;

public class StandardTreeListPlugin extends AbstractTreeListPlugin {
}
