// Replacement for the hbp module's HRDataBaseList: the base of the app's list plug-ins.
package kd.hr.hbp.formplugin.web;

import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.list.ListView;

public class HRDataBaseList extends AbstractListPlugin {

    /** Lists the rows again. */
    public void reload() {
        ((ListView) getView()).refresh();
    }
}
