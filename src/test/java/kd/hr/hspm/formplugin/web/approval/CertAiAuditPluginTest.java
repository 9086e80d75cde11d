/*
 * Checks the AI audit area of the change-request bill form. DATA's two %s are the file view
 * field's "isaudit" and the AI config's "enableaudit", filled by String.format. Bill 1 for
 * employee 7 has two picture rows, and its recognition records fail record 61 with a message and
 * pass record 62.
 */
package kd.hr.hspm.formplugin.web.approval;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class CertAiAuditPluginTest extends RunnerTestCase {

    private static final String DATA = "{'hspm_infoapproval': [{'id': 1, 'billstatus': 'D', 'employee': {'id': 7}, 'entryentity': ["
            + "{'id': 11, 'entityname': 'hrpi_percre', 'dataid': 61, 'fieldtype': 'picture', 'newvalue': 'p.jpg', 'displayname': 'Front'},"
            + "{'id': 12, 'entityname': 'hrpi_percre', 'dataid': 62, 'fieldtype': 'picture', 'newvalue': 'q.jpg', 'displayname': 'Back'}]}],"
            + "'hspm_fileview': [{'id': 3, 'employeeself': true, 'enable': '1', 'groupentity': [{'fieldentity': ["
            + "{'fieldnumber': 'front', 'fieldtype': 'picture', 'isaudit': %s}]}]}],"
            + "'hspm_aiconfig': [{'id': 1, 'enableaudit': %s}],"
            + "'hspm_airecognition': [{'id': 9, 'employee': {'id': 7}, 'entityname': 'hrpi_percre', 'dataid': 61, 'result': '0', 'message': 'no match'},"
            + "{'id': 10, 'employee': {'id': 7}, 'entityname': 'hrpi_percre', 'dataid': 62, 'result': '1'}]}";

    @Test
    public void enabledAndAuditedShowsTipsAndResultsAndOpenCloseToggleThePanel() throws Exception {
        String printed = run(String.format(DATA, "true", "true"), "hspm_infoapproval?pk=1", "click", "open", "click", "close");
        // With both switches on, all four controls are first hidden, then the tips are shown. The
        // label lists only the failed record as "Front: no match", and record 62 does not appear.
        // After that the audit area and the open button are shown.
        assertTrue(printed, printed.contains("visible false: aiaudit, aitips, open, close\nhspm_infoapproval: visible true: aitips\n"
                + "hspm_infoapproval: label airesult = Front: no match\nhspm_infoapproval: visible true: aiaudit, open\n"));
        // Open shows the result panel and the close button and hides open; close then reverses
        // each of these.
        assertTrue(printed, printed.contains("> click open\nhspm_infoapproval: visible true: airesultpanel, close\n"
                + "hspm_infoapproval: visible false: open\n"));
        assertTrue(printed, printed.endsWith("visible false: airesultpanel, close\nhspm_infoapproval: visible true: open\n"));
    }

    @Test
    public void disabledOrWithoutAnAuditedFileFieldStaysHidden() throws Exception {
        // Each data set turns one switch off: first the config's audit, then the field's audit
        // flag; either way only the first hide is printed.
        for (String data : new String[]{String.format(DATA, "true", "false"), String.format(DATA, "false", "true")}) {
            String printed = run(data, "hspm_infoapproval?pk=1");
            assertTrue(printed, printed.contains("visible false: aiaudit, aitips, open, close"));
            // This text would appear only if the tips were shown again after the first hide.
            assertFalse(printed, printed.contains("aitips\nhspm_infoapproval: visible true"));
            assertFalse(printed, printed.contains("airesult"));
        }
    }
}
