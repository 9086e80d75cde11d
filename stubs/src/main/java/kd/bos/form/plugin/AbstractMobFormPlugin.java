// Stand-in for the host platform's AbstractMobFormPlugin: a mobile form plug-in.
package kd.bos.form.plugin;

public abstract class AbstractMobFormPlugin extends AbstractFormPlugin {
}
