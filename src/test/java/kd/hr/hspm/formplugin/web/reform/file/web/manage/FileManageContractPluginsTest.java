/*
 * Covers the contract list and edit plugins for hspm_contractinfo. In the list, each row shows
 * either the view-contract button or the attachment button, and viewing opens the contract bill
 * that matches the contract type's group. In the edit form, a period and unit give a planned end
 * date counted from the start date. A planned end date gives the period back in the current unit,
 * but only once a unit is set and only when the end is not before the start.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class FileManageContractPluginsTest extends RunnerTestCase {

    /**
     * Rows 1 to 3 feed the list: a contract id with one of two group ids, a zero contract id with
     * the other, and an id with an unknown group. Rows 4 and 5 start on 2024-03-01, with and
     * without a period unit.
     */
    private static final String DATA = "{'hspm_contractinfo': ["
            + "{'id': 1, 'enddate': '2025-12-31', 'contractid': 501, 'contracttype': {'group': {'id': 1366793180992898048}}},"
            + " {'id': 2, 'contractid': 0, 'contracttype': {'group': {'id': 1366793061547512832}}},"
            + " {'id': 3, 'contractid': 503, 'contracttype': {'group': {'id': 99}}},"
            + " {'id': 4, 'startdate': '2024-03-01', 'periodunit': '2'}, {'id': 5, 'startdate': '2024-03-01'}]}";

    @Test
    public void eachRowShowsOneButtonAndViewContractOpensTheBillOfItsGroup() throws Exception {
        // Three views run in one go; only row 1's reaches a bill, opened by its contract id with
        // hasRight true.
        String printed = run(DATA, "hspm_contractinfo_ly", "select", "1", "op", "viewcontract", "close",
                "select", "2", "op", "viewcontract", "select", "3", "op", "viewcontract");
        assertTrue(printed, printed.contains("  1 | null | null | Wed Dec 31"));
        // Row 2 has a zero contract id, so its view button is hidden and only the attachment
        // button shows; row 3's group matches neither known group, so viewing it opens nothing.
        assertTrue(printed, printed.contains("  2 | null | null |  | [viewcontract (hidden), modifyatt]\n"));
        assertTrue(printed, printed.contains("showForm hlcm_contractfileemp (BillShowParameter) caption=null appId=null hasRight=true"
                + " showType=MainNewTabPage target=null status=VIEW pkId=501\n"));
        assertFalse(printed, printed.contains("showForm hlcm_contract "));
        assertFalse(printed, printed.contains("showForm hlcm_contractfileother"));
    }

    @Test
    public void periodGivesPlannedEndAndPlannedEndGivesPeriodWhenNoneIsSet() throws Exception {
        // Starting from 2024-03-01 with unit 2, the steps change the period, the unit and the
        // planned end in turn, and then save.
        String printed = run(DATA, "hspm_contractinfo_e?pk=4", "set", "period", "1.5", "set", "periodunit", "1",
                "set", "periodunit", "3", "set", "period", "0", "set", "planenddate", "2024-04-14",
                "set", "planenddate", "2024-02-01", "set", "periodunit", "0", "set", "period", "2", "op", "save");
        // Period 1.5 under unit 2 gives 2024-04-15, while the same period under unit 1 gives
        // 2025-08-31.
        assertTrue(printed, printed.contains("> set period 1.5\nhspm_contractinfo_e: updateView planenddate=2024-04-15\n"));
        assertTrue(printed, printed.contains("> set periodunit 1\nhspm_contractinfo_e: updateView planenddate=2025-08-31\n"));
        assertTrue(printed, printed.contains("> set periodunit 3\nhspm_contractinfo_e: updateView planenddate=2024-03-10\n"));
        // Under unit 3, a planned end of 2024-04-14 gives period 6.4 back.
        assertTrue(printed, printed.contains("> set planenddate 2024-04-14\nhspm_contractinfo_e: updateView period=6.4\n"));
        // A planned end before the start date updates nothing, and neither does a change to unit 0
        // afterwards.
        assertTrue(printed, printed.contains("> set planenddate 2024-02-01\n> set periodunit 0\n"));
        // The saved record keeps period 2 with no planned end, and its contract status is 2.
        assertTrue(printed, printed.contains("periodunit=0, period=2, planenddate=null, contractstatus=2}"));
    }

    @Test
    public void plannedEndWithNoPeriodUnitYetLeavesThePeriodToTheUnit() throws Exception {
        // Record 5 has no unit, so setting the planned end computes nothing until unit 2 is set,
        // which turns 2024-03-01 to 2024-04-14 into period 1.5.
        String printed = run(DATA, "hspm_contractinfo_e?pk=5", "set", "planenddate", "2024-04-14", "set", "periodunit", "2");
        assertTrue(printed, printed.contains("> set planenddate 2024-04-14\n> set periodunit 2\nhspm_contractinfo_e: updateView period=1.5\n"));
    }
}
