/*
 * Drives the change-record panel that is embedded in the manager's employee file. It draws one
 * navigation item for each configured group that has logs for the employee and opens the log list
 * of the first such group. It marks that item with the theme colour, and a click on another item
 * moves both the list and the colour. An employee without logs gets an empty item list and the
 * empty-state panel, and no list form opens.
 */
package kd.hr.hspm.formplugin.web.changerecord;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class ChangeRecordPcPluginTest extends RunnerTestCase {

    /** Employee 7, signed in, has logs in three of the configured groups, employee 8 none; each with a primary assignment. */
    public static final String LOGS = "{'hrpi_employee': [{'id': 7, 'user': {'id': 1}}, {'id': 8}],"
            + "'hrpi_assignment': [{'id': 11, 'employee': {'id': 7}, 'isprimary': true}, {'id': 12, 'employee': {'id': 8}, 'isprimary': true}],"
            + "'hrpi_empposorgrel': [{'id': 25, 'assignment': {'id': 11}, 'isseqlatestrecord': true}, {'id': 26, 'assignment': {'id': 12}, 'isseqlatestrecord': true}],"
            + "'hspm_changerecordlog': ["
            + "{'id': 1, 'employee': {'id': 7}, 'entitynumber': 'hrpi_pereduexp', 'opname': 'edit', 'username': 'ann', 'opdate': '2024-03-01'},"
            + "{'id': 2, 'employee': {'id': 7}, 'entitynumber': 'hrpi_pereduexp', 'opname': 'add', 'username': 'bob', 'opdate': '2024-04-01'},"
            + "{'id': 3, 'employee': {'id': 7}, 'entitynumber': 'hspm_percre_e', 'opname': 'add', 'username': 'cid', 'opdate': '2024-05-01'},"
            + "{'id': 4, 'employee': {'id': 7}, 'entitynumber': 'hrpi_empposorgrel', 'timeline': true, 'opname': 'move', 'username': 'dee', 'opdate': '2024-06-01'}]}";

    @Test
    public void theManagersFileShowsAGroupPerLoggedGroupOpensTheFirstAndAClickMovesTheHighlight() throws Exception {
        // Opens the file for assignment 11 of employee 7, then acts inside the embedded
        // hspm_changerecordpc form and clicks its empposorgrel item.
        String printed = run(LOGS, "hspm_ermanfilereform?assignment=11&employee=7", "in", "hspm_changerecordpc", "click", "empposorgrel");
        // Everything printed before the click is the initial draw, so the checks on it cannot be
        // satisfied by output of the click.
        String drawn = printed.substring(0, printed.indexOf("> in"));
        // The regex fixes the order percre, pereduexp, empposorgrel, which are the three groups
        // with logs, but it does not require the items to be adjacent.
        assertTrue(printed, drawn.matches("(?s).*\"key\":\"itempanelappercre\".*\"key\":\"itempanelappereduexp\".*\"key\":\"itempanelapempposorgrel\".*"));
        // Groups such as baseinfo and percontact have no logs, so they get no item.
        assertFalse(printed, drawn.contains("itempanelapbaseinfo") || drawn.contains("itempanelappercontact"));
        // The percre group covers both hrpi_percre and hspm_percre_e, so log 3 (cid) is row 0.
        // timeLine is empty for a group that is not on a time line.
        assertTrue(printed, drawn.contains("params={entityName=[hrpi_percre, hspm_percre_e], timeLine=, employee=7}")
                && drawn.contains("  0: {operatetype=add, modifier=cid"));
        // At first the percre item carries the theme colour.
        assertTrue(printed, drawn.contains("metadata percre: {") && drawn.contains("\"foreColor\":\"themeColor\"}"));
        // With at least one group, the navigation panel shows and the empty panel hides.
        assertTrue(printed, drawn.contains("visible true: flexpanelorgnav") && drawn.contains("visible false: flexempty"));
        // After the click, the empposorgrel log has timeline set, so timeLine becomes 1, and its
        // only log, id 4 by dee, is row 0.
        String clicked = printed.substring(printed.indexOf("> click"));
        assertTrue(printed, clicked.contains("params={entityName=[hrpi_empposorgrel], timeLine=1, employee=7}")
                && clicked.contains("  0: {operatetype=move, modifier=dee"));
        // [^\n]* keeps each colour check inside one printed metadata line. The clicked item gains
        // the theme colour, and percre falls back to #333333.
        assertTrue(printed, clicked.matches("(?s).*metadata empposorgrel: \\{[^\\n]*\"foreColor\":\"themeColor\"\\}.*"));
        assertTrue(printed, clicked.matches("(?s).*metadata percre: \\{[^\\n]*\"foreColor\":\"#333333\"\\}.*"));
    }

    @Test
    public void anEmployeeWithoutLogsGetsTheEmptyPanel() throws Exception {
        // Employee 8 has assignment 12 but no logs at all.
        String printed = run(LOGS, "hspm_ermanfilereform?assignment=12&employee=8");
        // The navigation panel is drawn with an empty items array.
        assertTrue(printed, printed.contains("\"direction\":\"column\",\"items\":[]}"));
        assertTrue(printed, printed.contains("visible false: flexpanelorgnav") && printed.contains("visible true: flexempty"));
        // Without a group there is no first group to open, so no list form is shown.
        assertFalse(printed, printed.contains("showForm hspm_changerecordlist"));
    }
}
