package kd.hr.hspm.formplugin.web.changerecord;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class ChangeRecordPcPluginTest extends RunnerTestCase {

    public static final String LOGS = "{'hspm_changerecordlog': ["
            + "{'id': 1, 'employee': {'id': 7}, 'entitynumber': 'hrpi_pereduexp', 'opname': 'edit', 'username': 'ann', 'opdate': '2024-03-01'},"
            + "{'id': 2, 'employee': {'id': 7}, 'entitynumber': 'hrpi_pereduexp', 'opname': 'add', 'username': 'bob', 'opdate': '2024-04-01'},"
            + "{'id': 3, 'employee': {'id': 7}, 'entitynumber': 'hrpi_posrelhis', 'timeline': true, 'opname': 'move', 'username': 'cid', 'opdate': '2024-05-01'},"
            + "{'id': 4, 'employee': {'id': 8}, 'entitynumber': 'hrpi_perfamily', 'opname': 'add', 'username': 'bob', 'opdate': '2024-05-01'}]}";
    public static final String CONFIG = "{\"config\": [{\"embed\": \"family\", \"name\": \"Family\", \"entity\": \"hrpi_perfamily\"},"
            + "{\"embed\": \"eduexp\", \"name\": \"Education\", \"entity\": \"hrpi_pereduexp\"},"
            + "{\"embed\": \"posrel\", \"name\": \"Positions\", \"entity\": \"hrpi_posrel\", \"origin\": \"hrpi_posrelhis\", \"timeline\": \"1\"}]}";

    @Test
    public void firstGroupWithLogsOpensHighlightedAndAClickMovesTheHighlight() throws Exception {
        String printed = run(LOGS, "hspm_ermanfile", "cache", "personId", "7", "child", "hspm_changerecordpc", CONFIG, "click", "posrel");
        String drawn = printed.substring(0, printed.indexOf("> click"));
        assertTrue(printed, drawn.matches("(?s).*\"items\":\\[\\{[^\\[]*\"key\":\"itempanelapeduexp\".*\"key\":\"itempanelapposrel\".*"));
        assertFalse(printed, drawn.contains("itempanelapfamily"));
        assertTrue(printed, drawn.contains("params={entityName=[hrpi_pereduexp], timeLine=, employee=7}"));
        assertTrue(printed, drawn.contains("  0: {operatetype=add, modifier=bob")
                && drawn.contains("  1: {operatetype=edit, modifier=ann"));
        assertTrue(printed, drawn.contains("metadata eduexp: {") && drawn.contains("\"foreColor\":\"themeColor\"}"));
        assertTrue(printed, drawn.contains("visible true: flexpanelorgnav") && drawn.contains("visible false: flexempty"));
        String clicked = printed.substring(printed.indexOf("> click"));
        assertTrue(printed, clicked.contains("params={entityName=[hrpi_posrel, hrpi_posrelhis], timeLine=1, employee=7}"));
        assertTrue(printed, clicked.contains("  0: {operatetype=move, modifier=cid"));
        assertTrue(printed, clicked.matches("(?s).*metadata posrel: \\{[^\\n]*\"foreColor\":\"themeColor\"\\}.*"));
        assertTrue(printed, clicked.matches("(?s).*metadata eduexp: \\{[^\\n]*\"foreColor\":\"#333333\"\\}.*"));
    }

    @Test
    public void withoutAnEmployeeOnlyTheEmptyPanelShows() throws Exception {
        String printed = run(LOGS, "hspm_ermanfile", "child", "hspm_changerecordpc", CONFIG);
        assertTrue(printed, printed.contains("\"direction\":\"column\",\"items\":[]}"));
        assertTrue(printed, printed.contains("visible false: flexpanelorgnav") && printed.contains("visible true: flexempty"));
        assertFalse(printed, printed.contains("showForm hspm_changerecordlist"));
    }
}
