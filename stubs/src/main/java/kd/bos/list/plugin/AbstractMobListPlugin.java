// Stand-in for the host platform's AbstractMobListPlugin: a mobile list plug-in.
package kd.bos.list.plugin;

public abstract class AbstractMobListPlugin extends AbstractListPlugin {
}
