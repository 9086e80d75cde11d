/*
 * Checks the change-record list's links on the detail plugin test's data: a chgmode link opens
 * nothing, while row 1's entity-name link opens hspm_chgrecord_detail modally in view mode,
 * captioned with the entity name.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class FileManageChgRecordListPluginTest extends RunnerTestCase {

    @Test
    public void theEntityNameLinkOpensTheReadOnlyDetailCaptionedWithTheEntityName() throws Exception {
        String printed = run(ChgRecordDetailPluginTest.DATA, "hspm_chgrecordlist", "link", "chgmode", "0", "link", "chgentity_name", "1");
        // Only the output before the second link is searched, so a form opened by the chgmode link
        // would fail here.
        assertFalse(printed, printed.substring(0, printed.indexOf("> link chgentity_name")).contains("showForm"));
        assertTrue(printed, printed.contains("hspm_chgrecordlist: showForm hspm_chgrecord_detail (FormShowParameter) caption=Education"
                + " appId=null hasRight=false showType=Modal target=null status=VIEW params={id=102}"));
        assertTrue(printed, printed.contains("  0: {field=School, oldvalue=, newvalue=C, op=● 新增}"));
    }
}
