/*
 * Checks how a click on the organization tree filters the employee-file list of assignments. By
 * default the filter keeps the node and its descendants; with chkincludechild off it keeps the
 * node only; for a node that is not in the tree it keeps every row. A plugin registered in
 * hbp_extplugin for IERManFileF7TreeListExtPlugin supplies the organization set instead.
 */
package kd.hr.hspm.formplugin.web.ermanfile;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;
import kd.sdk.hr.hrpi.business.extpoint.employeecontrol.F7TreeExtEventArgs;
import kd.sdk.hr.hspm.business.extpoint.file.IERManFileF7TreeListExtPlugin;

public class ErmanFileHisTreeListPluginTest extends RunnerTestCase {

    /**
     * The organizations form the chain 1, 2, 3, each a child of the one before, and each holds one
     * assignment, so a row count tells which organizations were kept.
     */
    private static final String DATA = "{'haos_adminorghr': [{'id': 1}, {'id': 2, 'parentorg': {'id': 1}}, {'id': 3, 'parentorg': {'id': 2}}],"
            + "'hrpi_assignment': [{'id': 21, 'isdeleted': '0', 'adminorg': {'id': 1}}, {'id': 22, 'isdeleted': '0', 'adminorg': {'id': 2}},"
            + " {'id': 23, 'isdeleted': '0', 'adminorg': {'id': 3}}]}";

    /** An extension that shows the clicked organization's own files only. */
    public static class NodeOnly implements IERManFileF7TreeListExtPlugin {
        @Override
        public void onGetOrgSetByCurrentNode(F7TreeExtEventArgs args) {
            // Puts only the clicked node into the set, without its descendants.
            args.getRetOrgSet().add(args.getNodeId());
        }
    }

    @Test
    public void clickedNodeShowsFilesOfItsOrganizations() throws Exception {
        // Clicks node 2 with descendants included, switches chkincludechild off and clicks node 2
        // again, then clicks node 99, which no organization has.
        String printed = run(DATA, "hspm_ermanfile", "node", "tree", "2", "set", "chkincludechild", "false", "node", "tree", "2", "node", "tree", "99");
        // With descendants, node 2 keeps organizations 2 and 3, so assignments 22 and 23 remain.
        assertTrue(printed, printed.contains("node 2\nhspm_ermanfile: list hrpi_assignment: 2 rows; id | number | employee.name\n"
                + "hspm_ermanfile:   22 | null | null\nhspm_ermanfile:   23 | null | null\n"));
        // Without descendants, only organization 2 remains, so only assignment 22 is listed.
        assertTrue(printed, printed.contains("node 2\nhspm_ermanfile: list hrpi_assignment: 1 rows"));
        // The unknown node 99 filters nothing, so all three assignments are listed.
        assertTrue(printed, printed.contains("node 99\nhspm_ermanfile: list hrpi_assignment: 3 rows"));
    }

    @Test
    public void registeredExtensionDecidesTheOrganizations() throws Exception {
        // Splices an hbp_extplugin row that registers NodeOnly into the data, just before the
        // haos_adminorghr table.
        String printed = run(DATA.replace("{'haos", "{'hbp_extplugin': [{'extpoint': '" + IERManFileF7TreeListExtPlugin.class.getName()
                + "', 'plugin': '" + NodeOnly.class.getName() + "'}], 'haos"), "hspm_ermanfile", "node", "tree", "1");
        // Node 1 would keep all three assignments by default; the extension narrows the list to
        // assignment 21.
        assertTrue(printed, printed.contains("node 1\nhspm_ermanfile: list hrpi_assignment: 1 rows; id | number | employee.name\n"
                + "hspm_ermanfile:   21 | null | null\n"));
    }
}
