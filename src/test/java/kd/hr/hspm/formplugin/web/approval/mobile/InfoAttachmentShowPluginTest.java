/*
 * Checks the mobile attachment page hspm_infomobattchment. It gets a change-request row as "data"
 * and, as "key", which of the row's values to show, then fills attachmentpanelap with the files
 * found for that value. A field attachment holds ids from bd_attachment. A panel attachment holds
 * a record key for bos_attachment. A picture holds a file path.
 */
package kd.hr.hspm.formplugin.web.approval.mobile;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class InfoAttachmentShowPluginTest extends RunnerTestCase {

    private static final String DATA = "{'bd_attachment': [{'id': 101, 'name': 'a.pdf', 'url': '/a'}, {'id': 102, 'name': 'b.pdf', 'url': '/b'}],"
            + "'bos_attachment': [{'id': 5, 'formid': 'hrpi_pereduexp', 'pkid': '88', 'attachkey': 'panel', 'name': 'c.pdf', 'url': '/c'}]}";

    /**
     * run does not swap quotes in command words, so the item's single quotes are swapped here.
     */
    private static String form(String item, String key) {
        return "hspm_infomobattchment?data={" + item.replace('\'', '"') + "}&key=\"" + key + "\"";
    }

    @Test
    public void fieldIdsPanelKeysAndPicturePathsBecomeThePanelsFiles() throws Exception {
        // certfile is a field of hrpi_pereduexp: its value holds attachment ids
        String printed = run(DATA, form("'originnum': 'hrpi_pereduexp', 'fieldname': 'certfile', 'fieldtype': 'attachment',"
                + " 'newvalue': '101;102', 'oldvalue': '0'", "newvalue"));
        // Ids 101 and 102 come from bd_attachment; files of this kind carry the page's entityNum,
        // and the panel files below do not.
        assertTrue(printed, printed.contains("client attachmentpanelap.v = [{uid=101, name=a.pdf, url=/a, size=null,"
                + " entityNum=hspm_infomobattchment, previewurl=/a, visible=1111}, {uid=102, name=b.pdf, url=/b, size=null,"
                + " entityNum=hspm_infomobattchment, previewurl=/b, visible=1111}]"));

        // For a panel, the value 88 is the record key. Files are matched by form hrpi_pereduexp
        // (the row's originnum), attach key "panel" (its fieldname) and that key.
        printed = run(DATA, form("'originnum': 'hrpi_pereduexp', 'fieldname': 'panel', 'fieldtype': 'attachment', 'newvalue': '88'", "newvalue"));
        assertTrue(printed, printed.contains("client attachmentpanelap.v = [{uid=5, name=c.pdf, url=/c, size=null, previewurl=/c, visible=1111}]"));

        printed = run(DATA, form("'originnum': 'hrpi_person', 'fieldtype': 'picture', 'oldvalue': 'p/ann.jpg'", "oldvalue"));
        // A picture value is a path: its uid is the whole path and its name the last segment,
        // ann.jpg.
        assertTrue(printed, printed.contains("client attachmentpanelap.v = [{uid=p/ann.jpg, name=ann.jpg, url=file:"));

        // "0" is no attachment
        printed = run(DATA, form("'originnum': 'hrpi_pereduexp', 'fieldname': 'certfile', 'fieldtype': 'attachment', 'oldvalue': '0'", "oldvalue"));
        assertFalse(printed, printed.contains("client"));
    }
}
