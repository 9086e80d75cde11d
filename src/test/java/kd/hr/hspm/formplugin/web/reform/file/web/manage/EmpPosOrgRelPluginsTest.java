/*
 * Tests the position-relation list and form plugins on hrpi_empposorgrel. For each row, the list
 * shows the job grade and level of the job relation on the same assignment that is in effect on
 * the row's end date. Saving a record whose new start date overlaps a neighbour first cancels and
 * opens hspm_empposorgreldialog with a preview of the affected records. The save runs again, with
 * extra options, only once the dialog returns true.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class EmpPosOrgRelPluginsTest extends RunnerTestCase {

    /**
     * Assignment 11 has three consecutive position records and two job relations, the second
     * running from 2023-01-01 with jobscm 4; assignment 12 has one position record and no job
     * relation.
     */
    private static final String DATA = "{'hrpi_empjobrel': [{'id': 51, 'assignment': {'id': 11}, 'orgrelseq': 1, 'startdate': '2020-01-01',"
            + " 'enddate': '2022-12-31', 'jobgrade': {'name': 'G5'}, 'joblevel': {'name': 'L2'}}, {'id': 52, 'assignment': {'id': 11}, 'orgrelseq': 1,"
            + " 'startdate': '2023-01-01', 'enddate': '2999-12-31', 'jobscm': {'id': 4}, 'jobgrade': {'name': 'G6'}, 'joblevel': {'name': 'L3'}}],"
            + " 'hrpi_empposorgrel': [{'id': 31, 'assignment': {'id': 11}, 'orgrelseq': 1, 'startdate': '2020-01-01', 'enddate': '2021-12-31'},"
            + " {'id': 32, 'assignment': {'id': 11}, 'orgrelseq': 1, 'startdate': '2022-01-01', 'enddate': '2023-06-30'},"
            + " {'id': 33, 'assignment': {'id': 11}, 'orgrelseq': 1, 'startdate': '2023-07-01', 'enddate': '2999-12-31', 'position': {'id': 71}},"
            + " {'id': 34, 'assignment': {'id': 12}, 'orgrelseq': 1, 'startdate': '2023-07-01', 'enddate': '2999-12-31'}]}";

    @Test
    public void eachRowShowsTheGradeAndLevelOfTheJobRelationInEffectAtItsEnd() throws Exception {
        String printed = run(DATA, "hrpi_empposorgrel_list");
        // Row 31 ends 2021-12-31, inside relation 51, so it shows G5 and L2; row 32 ends
        // 2023-06-30, inside 52, so it shows G6 and L3; row 34 has no job relation and shows
        // nulls.
        assertTrue(printed, printed.contains("  31 | null | G5 | L2\n"));
        assertTrue(printed, printed.contains("  32 | null | G6 | L3\n"));
        assertTrue(printed, printed.contains("  34 | null | null | null\n"));
    }

    @Test
    public void aSaveThatCutsAnotherRecordWaitsForTheDialogWhosePreviewShowsTheCutAndWhoseOkSavesAgain() throws Exception {
        // Moving 33's start back to 2023-01-01 overlaps 32, which runs to 2023-06-30; view opens
        // the preview, close shuts it, and ok confirms the dialog.
        String printed = run(DATA, "hrpi_empposorgrel?pk=33", "set", "startdate", "2023-01-01", "op", "save", "op", "view", "close", "op", "ok");
        // jobscm is enabled here, where a position is set; the last test, which clears the
        // position, sees it disabled.
        assertTrue(printed, printed.contains("hrpi_empposorgrel: enable true: jobscm"));
        assertTrue(printed, printed.contains("hrpi_empposorgrel: operation save cancelled"));
        assertTrue(printed, printed.contains("hspm_empposorgreldialog: visible true: text1"));
        // The preview is shown inside the dialog's notoneday container.
        assertTrue(printed, printed.contains("showType=InContainer target=notoneday"));
        // The preview cuts record 32 to end the day before the new start, 2022-12-31, with change
        // type 1.
        assertTrue(printed, printed.contains("  {chgtype=1, id=32, assignment={id=11}, orgrelseq=1, startdate=2022-01-01 00:00:00, enddate=2022-12-31 00:00:00}"));
        // Once the dialog returns true, the save runs again with allowChangeInSameDay, the ledger
        // source flag and isInvoke, and then succeeds.
        assertTrue(printed, printed.contains("hspm_empposorgreldialog: closed, returned true\nhrpi_empposorgrel: operation save option"
                + " {allowChangeInSameDay=true, hspm_empposorgrel_ly_source=true, isInvoke=true}\nhrpi_empposorgrel: operation save done"));
        // The saved record keeps its position and carries jobscm 4, the value of job relation 52,
        // which is in effect from the new start date.
        assertTrue(printed, printed.contains("saved hrpi_empposorgrel {id=33, assignment={id=11}, orgrelseq=1, startdate=2023-01-01 00:00:00,"
                + " enddate=2999-12-31 00:00:00, position={id=71}, hrbu=null, jobscm={id=4}"));
    }

    @Test
    public void onTheSameDayBothPreviewsShowAndTheSecondChoiceForbidsTheChange() throws Exception {
        // Starting 33 on 2022-01-01, the day 32 starts, shows the second preview text; select 2
        // picks the second option before ok.
        String printed = run(DATA, "hrpi_empposorgrel?pk=33", "set", "startdate", "2022-01-01", "op", "save", "op", "view", "close",
                "set", "select", "2", "op", "ok");
        assertTrue(printed, printed.contains("hspm_empposorgreldialog: visible true: text2"));
        // The first preview cuts 32 to the single day 2022-01-01 with change type 1, and the
        // second shows 32 unchanged with change type 0.
        assertTrue(printed, printed.contains("  {chgtype=1, id=32, assignment={id=11}, orgrelseq=1, startdate=2022-01-01 00:00:00, enddate=2022-01-01 00:00:00}"));
        assertTrue(printed, printed.contains("  {chgtype=0, id=32, assignment={id=11}, orgrelseq=1, startdate=2022-01-01 00:00:00, enddate=2023-06-30 00:00:00}"));
        // With the second option chosen, the dialog returns false instead of true.
        assertTrue(printed, printed.contains("closed, returned false"));
    }

    @Test
    public void aSaveThatTouchesNoOtherRecordGoesStraightThrough() throws Exception {
        // Record 34 is the only one on assignment 12, so clearing its position touches no
        // neighbour and no dialog opens.
        String printed = run(DATA, "hrpi_empposorgrel?pk=34", "set", "position", "null", "op", "save");
        assertTrue(printed, printed.contains("hrpi_empposorgrel: enable false: jobscm"));
        assertFalse(printed, printed.contains("showForm"));
        assertTrue(printed, printed.contains("saved hrpi_empposorgrel {id=34"));
    }
}
