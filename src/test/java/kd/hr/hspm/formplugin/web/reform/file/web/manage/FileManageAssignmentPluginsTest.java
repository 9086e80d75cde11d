/*
 * Tests the assignment plugins inside the employee file form hspm_ermanfilereform. From the child
 * bill of assignment 11, the history operation lists that assignment's ledger rows in
 * hspm_assignmentmag_ly. The list's new and double-click operations are cancelled and replaced by
 * modal bill forms tied to the file. When the list is opened on its own, it keeps its own
 * operations. A preview file clears the org of the saved assignment.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class FileManageAssignmentPluginsTest extends RunnerTestCase {

    /**
     * The ledger holds row 41, tied to assignment 11, and row 43, on assignment 12, so the history
     * of 11 starts with one row.
     */
    private static final String DATA = "{" + FileManageReformPreviewHeadPluginTest.METADATA + ", 'hrpi_assignment': [{'id': 11, 'number': 'A-11', 'org': {'id': 1}}, {'id': 12, 'number': 'A-12'}],"
            + " 'hspm_assignmentmag_ly': [{'id': 41, 'number': 'A-11', 'assignment': {'id': 11}}, {'id': 43, 'assignment': {'id': 12}}]}";

    @Test
    public void historyListsTheAssignmentsLedgerWhoseNewRecordTakesTheAssignmentAndItsNumber() throws Exception {
        // New opens a bill, which is saved and closed, and row 0 is then double-clicked.
        String printed = run(DATA, "hspm_ermanfilereform", "childbill", "hrpi_assignment", "11", "op", "historyrecord",
                "op", "new", "op", "save", "close", "dblclick", "0");
        assertTrue(printed, printed.contains("bos_list: list hspm_assignmentmag_ly: 1 rows; id | number | assignmentstatus\nbos_list:   41 |"));
        // The new bill opens in add mode, with homeformid naming the file form and callback new.
        assertTrue(printed, printed.contains("showForm hspm_assignmentmag_ly (BillShowParameter) caption=null appId=null hasRight=false"
                + " showType=Modal target=null status=ADDNEW params={homeformid=hspm_ermanfilereform} callBack=new\n"));
        assertTrue(printed, printed.contains("bos_list: operation new cancelled"));
        // The saved ledger row takes the whole assignment 11 and copies its number A-11.
        assertTrue(printed, printed.contains("saved hspm_assignmentmag_ly {assignment={id=11, number=A-11, org={id=1}}, number=A-11, id="));
        // After the save, the list refreshes to two rows for assignment 11.
        assertTrue(printed, printed.contains("bos_list: list hspm_assignmentmag_ly: 2 rows"));
        // Double-clicking row 41 opens it for editing with callback modify.
        assertTrue(printed, printed.contains("status=EDIT params={homeformid=hspm_ermanfilereform} callBack=modify pkId=41\n"));
        assertTrue(printed, printed.contains("bos_list: double click row 0, cancelled"));
    }

    @Test
    public void outsideTheFileTheListRunsItsOwnOperations() throws Exception {
        // Opened from hrpi_assignment directly, the new operation completes in the list and opens
        // no ledger bill.
        String printed = run(DATA, "hrpi_assignment?pk=12", "op", "historyrecord", "op", "new");
        assertTrue(printed, printed.contains("bos_list: operation new done"));
        assertFalse(printed, printed.contains("showForm hspm_assignmentmag_ly"));
    }

    @Test
    public void aPreviewClearsTheOrg() throws Exception {
        // The ispreview flag in the query makes the save write org as null; without it, org 1
        // stays.
        assertTrue(run(DATA, "hspm_ermanfilereform?ispreview=true", "childbill", "hrpi_assignment", "11", "op", "save")
                .contains("saved hrpi_assignment {id=11, number=A-11, org=null}"));
        assertTrue(run(DATA, "hspm_ermanfilereform", "childbill", "hrpi_assignment", "11", "op", "save")
                .contains("saved hrpi_assignment {id=11, number=A-11, org={id=1}}"));
    }
}
