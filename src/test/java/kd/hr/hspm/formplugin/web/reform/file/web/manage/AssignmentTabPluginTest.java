/*
 * Checks the per-employee assignment tab page. Each assignment that has an hrpi_empposorgrel row
 * gets a visible tab, ordered by the relation's position type. Each tab is titled by assignment
 * kind and an org or position name. The tab holding the requested assignment is activated, and
 * selecting a tab embeds that assignment's file. Without an employee the page reports an error and
 * shows no tab.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class AssignmentTabPluginTest extends RunnerTestCase {

    /**
     * Only assignments 11 (primary) and 14 have relations. Assignment 14's postype 1 puts it on
     * tab1 ahead of assignment 11's postype 2 on tab2.
     */
    private static final String DATA = "{'hrpi_employee': [{'id': 7}], 'hrpi_assignment': [{'id': 11, 'employee': {'id': 7}, 'isprimary': true, 'orgtype': 1010},"
            + " {'id': 12, 'employee': {'id': 7}, 'orgtype': 1010}, {'id': 13, 'employee': {'id': 7}, 'orgtype': 1020}, {'id': 14, 'employee': {'id': 7}, 'orgtype': 1010}],"
            + " 'hrpi_empposorgrel': [{'id': 21, 'assignment': 11, 'postype': {'id': 2}, 'position': {'name': 'Dev'}},"
            + " {'id': 24, 'assignment': 14, 'isseqlatestrecord': true, 'postype': {'id': 1}, 'adminorg': {'name': 'Sales'}}]}";

    @Test
    public void eachAssignmentWithARelationGetsATabInPositionTypeOrderAndTheChosenTabOpensItsFile() throws Exception {
        String printed = run(DATA, "hspm_assignmenttab?employee=7&assignment=11", "tab", "tabap", "tab1");
        // tab2 is activated first because it holds the requested assignment 11.
        assertTrue(printed, printed.contains("tab tabap activates tab2\n"));
        assertTrue(printed, printed.contains("tab page tab1 = 组织分配：Sales\n"));
        assertTrue(printed, printed.contains("tab page tab2 = 主组织分配：Dev\n"));
        // Assignments 12 and 13 have no relation, so no third tab is shown.
        assertFalse(printed, printed.contains("visible true: tab3"));
        // Selecting tab1 embeds the file for assignment 14 in the tab1 container.
        assertTrue(printed, printed.contains("showForm hspm_ermanfilereform (FormShowParameter) caption=null appId=null hasRight=false"
                + " showType=InContainer target=tab1 params={assignment=14, employee=7}"));
    }

    @Test
    public void withoutAnEmployeeEveryTabStaysHidden() throws Exception {
        // Only assignment is passed, so the employee-missing error appears and no tab is made
        // visible.
        String printed = run(DATA, "hspm_assignmenttab?assignment=11");
        assertTrue(printed, printed.contains("error: 员工为空！"));
        assertFalse(printed, printed.contains("visible true"));
    }
}
