/*
 * Checks the mobile change-record view opened from the employee file header. Pressing
 * filerecordbutton builds one tab page per logged entity, and selecting a tab fills it with one
 * panel per log, newest first. An employee with no logs gets a single no-data label instead of a
 * tab control. The data is the PC test's LOGS with an entity list added.
 */
package kd.hr.hspm.formplugin.web.reform.file.mobile.updaterecord;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;
import kd.hr.hspm.formplugin.web.changerecord.ChangeRecordPcPluginTest;

public class ChangeRecordMobPluginTest extends RunnerTestCase {

    /**
     * String.replace swaps every "]}" in LOGS, so the bos_entityobject list is appended there. Its
     * two rows map hrpi_pereduexp and hrpi_percre to the names that begin the expected panel
     * titles, such as "Education add".
     */
    private static final String DATA = ChangeRecordPcPluginTest.LOGS.replace("]}", "], 'bos_entityobject': ["
            + "{'id': 1, 'number': 'hrpi_pereduexp', 'name': 'Education'}, {'id': 2, 'number': 'hrpi_percre', 'name': 'Cards'}]}");

    @Test
    public void theRecordButtonOpensATabPerLoggedGroupAndASelectedTabShowsAPanelPerLogNewestFirst() throws Exception {
        // Opens the mobile file and enters its header child. It fires the record button event with
        // argument 001, then selects the pereduexp tab of changetabap.
        String printed = run(DATA, "hspm_ermanfilemob", "in", "hspm_ermanfileheadmob", "event", "filerecordbutton", "001",
                "tab", "changetabap", "pereduexp");
        // The three tab pages must appear in this order, each with empty items until it is
        // selected.
        assertTrue(printed, printed.contains("\"items\":[{\"type\":\"TabPageAp\",\"id\":\"percre\",\"key\":\"percre\",\"name\":\"证件信息\",\"items\":[]},"
                + "{\"type\":\"TabPageAp\",\"id\":\"pereduexp\",\"key\":\"pereduexp\",\"name\":\"教育经历\",\"items\":[]},"
                + "{\"type\":\"TabPageAp\",\"id\":\"empposorgrel\",\"key\":\"empposorgrel\",\"name\":\"任职经历\",\"items\":[]}]"));
        // Before any explicit selection, changetabap selects its first tab, percre, and that tab's
        // panel already shows the Cards add log.
        assertTrue(printed, printed.matches("(?s).*tab changetabap selects percre\\nhspm_changerecordmob: metadata percre: .*\"name\":\"Cards add\".*"));
        // Cuts the transcript at the explicit tab command, so the next match only sees output
        // caused by selecting pereduexp.
        String selected = printed.substring(printed.indexOf("> tab"));
        // Requires bob's 2024-04-01 panel before ann's 2024-03-01 panel, which proves the
        // newest-first order.
        assertTrue(selected, selected.matches("(?s).*metadata pereduexp: .*\"name\":\"Education add\".*\"name\":\"bob 2024-04-01 00:00:00\""
                + ".*\"name\":\"Education edit\".*\"name\":\"ann 2024-03-01 00:00:00\".*"));
    }

    @Test
    public void anEmployeeWithoutLogsGetsTheNoDataPanel() throws Exception {
        // Moves user 1 from record 7 to record 8. With that data the button must produce the
        // no-data panel and no TabAp at all.
        String printed = run(DATA.replace("{'id': 7, 'user': {'id': 1}}, {'id': 8}", "{'id': 7}, {'id': 8, 'user': {'id': 1}}"),
                "hspm_ermanfilemob", "in", "hspm_ermanfileheadmob", "event", "filerecordbutton", "001");
        assertTrue(printed, printed.contains("metadata changecontent: {\"type\":\"FlexPanelAp\",\"id\":\"changecontent\",\"key\":\"changecontent\","
                + "\"direction\":\"column\",\"alignItems\":\"center\",\"items\":[{\"type\":\"LabelAp\",\"key\":\"changecontent_nodata\",\"name\":\"暂无变动记录\""));
        assertFalse(printed, printed.contains("TabAp"));
    }
}
