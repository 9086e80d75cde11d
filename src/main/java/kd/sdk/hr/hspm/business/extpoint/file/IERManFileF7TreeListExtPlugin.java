/*
 * Extension point of the personnel file list's administrative-organization tree: an extension
 * decides which organizations a clicked node shows.
 */
package kd.sdk.hr.hspm.business.extpoint.file;

import kd.sdk.hr.hrpi.business.extpoint.employeecontrol.F7TreeExtEventArgs;

public interface IERManFileF7TreeListExtPlugin {

    /**
     * Puts into the args' returned set the organizations whose files the clicked node shows.
     *
     * @param args the clicked node, the organizations of the tree under it, and the set to fill
     */
    void onGetOrgSetByCurrentNode(F7TreeExtEventArgs args);
}
