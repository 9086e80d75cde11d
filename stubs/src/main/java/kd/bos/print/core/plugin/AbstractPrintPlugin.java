// Stand-in for the host platform's AbstractPrintPlugin: a print plug-in, told of each data source's rows once they loaded.
package kd.bos.print.core.plugin;

import kd.bos.print.core.plugin.event.AfterLoadDataEvent;

public abstract class AbstractPrintPlugin {

    public void afterLoadData(AfterLoadDataEvent evt) {
    }
}
