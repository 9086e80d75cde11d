package kd.hr.hspm.formplugin.web.reform.file.mobile.updaterecord;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import host.RunnerTestCase;
import kd.hr.hspm.formplugin.web.changerecord.ChangeRecordPcPluginTest;

public class ChangeRecordMobPluginTest extends RunnerTestCase {

    private static final String DATA = ChangeRecordPcPluginTest.LOGS.replace("]}", "], 'bos_entityobject': ["
            + "{'id': 1, 'number': 'hrpi_pereduexp', 'name': 'Education'}, {'id': 2, 'number': 'hrpi_posrel', 'name': 'Positions'}]}");

    private String open(long employeeId, String... actions) throws Exception {
        List<String> args = new ArrayList<>(Arrays.asList("hspm_ermanfilemob", "set", "employee", "{\"id\": " + employeeId + "}",
                "child", "hspm_mobfilepage", "child", "hspm_changerecordmob", ChangeRecordPcPluginTest.CONFIG));
        args.addAll(Arrays.asList(actions));
        return run(DATA, args.toArray(new String[0]));
    }

    @Test
    public void oneTabPerGroupWithLogsAndASelectedTabShowsAPanelPerLog() throws Exception {
        String printed = open(7, "tab", "changetabap", "eduexp");
        assertTrue(printed, printed.contains("\"items\":[{\"type\":\"TabPageAp\",\"id\":\"eduexp\",\"key\":\"eduexp\",\"name\":\"Education\",\"items\":[]},"
                + "{\"type\":\"TabPageAp\",\"id\":\"posrel\",\"key\":\"posrel\",\"name\":\"Positions\",\"items\":[]}]"));
        assertTrue(printed, printed.contains("tab changetabap selects eduexp"));
        String selected = printed.substring(printed.indexOf("> tab"));
        assertTrue(selected, selected.matches("(?s).*metadata eduexp: .*\"name\":\"Education add\".*\"name\":\"bob 2024-04-01 00:00:00\""
                + ".*\"name\":\"Education edit\".*\"name\":\"ann 2024-03-01 00:00:00\".*"));
    }

    @Test
    public void anEmployeeWithoutLogsGetsTheNoDataPanel() throws Exception {
        String printed = open(9);
        assertTrue(printed, printed.contains("metadata changecontent: {\"type\":\"FlexPanelAp\",\"id\":\"changecontent\",\"key\":\"changecontent\","
                + "\"direction\":\"column\",\"alignItems\":\"center\",\"items\":[{\"type\":\"LabelAp\",\"key\":\"changecontent_nodata\""));
        assertFalse(printed, printed.contains("TabAp"));
    }
}
