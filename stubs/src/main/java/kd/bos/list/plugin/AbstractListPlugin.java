// Stand-in for the host platform's AbstractListPlugin: a list plug-in, told of each cell as it is packaged.
package kd.bos.list.plugin;

import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.form.plugin.AbstractFormPlugin;

public abstract class AbstractListPlugin extends AbstractFormPlugin {

    public void packageData(PackageDataEvent e) {
    }
}
