/*
 * Runs the attachment view of a change-request row, hspm_attachmentapprovalshow, over stored
 * attachments and checks which control shows the files. The row comes as the form's "data"
 * parameter and the value to show as "key". A row naming a field ("fieldname") finds its files in
 * bos_attachment by form, key and attach key, and attachmentfield is hidden. A row with
 * "extrainfo" takes ids separated by ";" from bd_attachment, and attachmentpanelap is hidden.
 */
package kd.hr.hspm.formplugin.web.approval;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class AttachmentApprovalShowPluginTest extends RunnerTestCase {

    private static final String DATA = "{'bos_attachment': [{'id': 5, 'formid': 'hrpi_x', 'pkid': '8', 'attachkey': 'ap', 'name': 'a.pdf', 'url': '/a'},"
            + "{'id': 6, 'formid': 'hrpi_x', 'pkid': '8', 'attachkey': 'ap', 'name': 'b.png', 'url': '/b', 'previewurl': '/pb'}],"
            + "'bd_attachment': [{'id': 101}, {'id': 102}, {'id': 103}]}";

    /**
     * run swaps quotes only in the data file, not in command words, so the item's single quotes
     * are swapped here; the key is quoted to be a JSON string.
     */
    private static String form(String item, String key) {
        return "hspm_attachmentapprovalshow?data={" + item.replace('\'', '"') + "}&key=\"" + key + "\"";
    }

    @Test
    public void panelFilesOrFieldIdsAreShownAndTheOtherControlHidden() throws Exception {
        String printed = run(DATA, form("'formid': 'hrpi_x', 'fieldtype': 'attachment', 'fieldname': 'ap'", "8"));
        // Where a record has no previewurl its url is used instead: a.pdf previews /a, while b.png
        // keeps its own /pb.
        assertTrue(printed, printed.contains("client attachmentpanelap.v = [{uid=5, name=a.pdf, url=/a, size=null, previewurl=/a, visible=1111},"
                + " {uid=6, name=b.png, url=/b, size=null, previewurl=/pb, visible=1111}]\n"));
        assertTrue(printed, printed.endsWith("visible false: attachmentfield\n"));

        // The extra words make the runner print attachmentfield's value; of ids 101, 102 and 103
        // only the two named in the key are set.
        printed = run(DATA, form("'formid': 'hrpi_x', 'fieldtype': 'attachment', 'extrainfo': 'f'", "101;103"), "value", "attachmentfield");
        assertTrue(printed, printed.endsWith("visible false: attachmentpanelap\n> value attachmentfield\n"
                + "hspm_attachmentapprovalshow: attachmentfield = [{fbasedataid={id=101}}, {fbasedataid={id=103}}]\n"));

        // "0" is no attachment: both controls stay
        printed = run(DATA, form("'formid': 'hrpi_x', 'fieldtype': 'attachment', 'extrainfo': 'f'", "0"));
        assertFalse(printed, printed.contains("visible"));
    }
}
