/*
 * Checks how the mobile bill page hspm_infoapprovalmob lays its rows out. It shows the
 * change-request title and a tip. Rows go into panels by first and second group, and each panel
 * gets its own hspm_infodetailmob form. A bill with nothing to show gives a tip message instead.
 */
package kd.hr.hspm.formplugin.web.approval.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class InfoApprovalMobEditTest extends RunnerTestCase {

    /**
     * Builds one entry row as single-quoted JSON. The field "cert" gets type attachment and every
     * other field text; the display name is "D" plus the id; every row has second group "S"; only
     * row 1 is marked as a change.
     */
    private static String row(long id, String group, String entity, long dataId, String field, String oldValue, String newValue) {
        return String.format("{'id': %d, 'firstgroup': '%s', 'secondgroup': 'S', 'entityname': '%s', 'dataid': %d, 'fieldname': '%s',"
                + " 'fieldtype': '%s', 'oldvalue': '%s', 'newvalue': '%s', 'displayname': 'D%d'%s}", id, group, entity, dataId, field,
                "cert".equals(field) ? "attachment" : "text", oldValue, newValue, id, id == 1 ? ", 'change': true" : "");
    }

    @Test
    public void rowsAreGroupedIntoPanelsEachWithItsDetailForm() throws Exception {
        // Data: hspm_infogroup gives hrpi_percontact and hrpi_person showtype '1', and certificate
        // 91 belongs to education record 81.
        String printed = run("{'hspm_infoapproval': [{'id': 1, 'employee': {'id': 7, 'name': 'Ann'}, 'entryentity': ["
                + row(1, "Base", "hrpi_person", 7, "nick", "A", "B") + "," + row(2, "Base", "hrpi_percontact", 70, "phone", "1", "2") + ","
                + row(3, "Base", "hrpi_percontact", 70, "mail", "m", "m") + "," + row(4, "Edu", "hrpi_pereduexp", 81, "school", "X", "Y") + ","
                + row(5, "Edu", "hrpi_pereduexpcert", 91, "cert", "0", "101") + "," + row(6, "Edu", "hrpi_pereduexp", 82, "school", "", "Z")
                + "]}, {'id': 2, 'employee': {'id': 8}, 'entryentity': [{'id': 9, 'isfirstsubmit': true}]}],"
                + "'hrpi_pereduexpcert': [{'id': 91, 'pereduexp': {'id': 81}, 'certtype': {'name': 'Degree'}}],"
                + "'hspm_infogroup': [{'id': 1, 'sourcenumber': 'hrpi_percontact', 'showtype': '1'},"
                + "{'id': 2, 'sourcenumber': 'hrpi_person', 'showtype': '1'}]}", "hspm_infoapprovalmob?pk=1", "click", "close_tip");
        assertTrue(printed, printed.contains("caption=Ann的人员档案信息变更申请"));
        assertTrue(printed, printed.contains("hspm_infoapprovalmob: visible true: tip_flex\n"));
        // one shared panel for the single-row groups, one numbered panel per education record
        assertTrue(printed, printed.contains(("metadata info_group_show: {'type':'FlexPanelAp','id':'info_group_show','key':'info_group_show',"
                + "'name':'info_group_show','wrap':true,'grow':1,'shrink':1,'width':'100%','items':[{'type':'FlexPanelAp','id':'Base','key':'Base',")
                .replace('\'', '"')));
        // Education records 81 and 82 get panels S1 and S2, the second group's name followed by a
        // count from 1.
        assertTrue(printed, printed.contains("\"key\":\"S1\",\"name\":\"S1\",") && printed.contains("\"key\":\"S2\",\"name\":\"S2\","));
        // The split count gives three detail forms, one for each of the Base, S1 and S2 panels.
        assertEquals(printed, 3, printed.split("showForm hspm_infodetailmob").length - 1);
        // the certificate goes with its education record and shows its type; the unchanged mail is dropped
        assertTrue(printed, printed.matches("(?s).*entryid=4,[^\\]]*entryid=5,[^\\]]*displayname=Degree.*"));
        // The Base panel's form gets its panel name and no label.
        assertTrue(printed, printed.contains("flexName=Base") && printed.contains("isShowLabel=false"));
        assertFalse(printed, printed.contains("entryid=3,"));
        assertTrue(printed, printed.endsWith("> click close_tip\nhspm_infoapprovalmob: visible false: tip_flex\n"));

        // Bill 2's only row is a first-submit row, so there is nothing to lay out and the page
        // ends with the tip.
        printed = run("{'hspm_infoapproval': [{'id': 2, 'entryentity': [{'id': 9, 'isfirstsubmit': true}]}]}", "hspm_infoapprovalmob?pk=2");
        assertTrue(printed, printed.endsWith("tip: 没有可展示的审核字段信息。\n"));
    }
}
