/*
 * Drives the hspm_ermanfile list against assignments 21 and 22 and checks how the info-collection
 * plugin turns list operations into forms. Start runs start_infocollect with rights flags and then
 * opens a new collection bill for the selection, while the list and records operations open their
 * list pages.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class ERManFileInfoCollectPluginTest extends RunnerTestCase {

    private static final String DATA = "{'hrpi_assignment': [{'id': 21}, {'id': 22}]}";

    @Test
    public void startRunsWithTheRightFlagsAndOpensACollectionTaskForTheSelectedAssignments() throws Exception {
        // With only 22 selected, the opened bill's assignmentIds param holds just [22];
        // start_infocollect runs with ishasright and skipCheckDataPermission both true and is done
        // before the form opens.
        String printed = run(DATA, "hspm_ermanfile", "select", "22", "op", "start_infocollect_donothing");
        assertTrue(printed, printed.contains("operation start_infocollect option {ishasright=true, skipCheckDataPermission=true}\n"
                + "hspm_ermanfile: operation start_infocollect done\nhspm_ermanfile: showForm hspm_infocollect (BillShowParameter)"
                + " caption=null appId=null hasRight=false showType=MainNewTabPage target=null status=ADDNEW params={assignmentIds=[22]}"));
    }

    @Test
    public void listAndRecordsOperationsOpenTheirLists() throws Exception {
        // Each operation runs in a fresh run with no selection, and only the form number and the
        // ListShowParameter type are checked.
        assertTrue(run(DATA, "hspm_ermanfile", "op", "infocollect_list").contains("showForm hspm_infocollectlist (ListShowParameter)"));
        assertTrue(run(DATA, "hspm_ermanfile", "op", "infocollect_records").contains("showForm hspm_infocollectrecordlist (ListShowParameter)"));
    }
}
