/*
 * Checks the information-collection task list. For each task it shows the number of persons, of
 * persons to submit and of persons passed, and the to-submit count loses its link at zero. The
 * notice and urge operations work over the records of the selected tasks. Notice opens a dialog
 * for the records in A and refreshes the list on close. Urge messages each record to submit with
 * the texts typed in its dialog. Each operation is refused when no record matches.
 */
package kd.hr.hspm.formplugin.web.infocollect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class InfoCollectListPluginTest extends RunnerTestCase {

    private static final String DATA = "{'hspm_infocollect': [{'id': 1, 'billno': 'IC-1'}, {'id': 2, 'billno': 'IC-2'}, {'id': 3, 'billno': 'IC-3'}],"
            + "'hspm_infocollectrecord': [{'id': 51, 'infocollect': {'id': 1}, 'employee': {'id': 11}, 'collectstatus': 'A'},"
            + " {'id': 52, 'infocollect': {'id': 1}, 'employee': {'id': 12}, 'collectstatus': 'B'},"
            + " {'id': 53, 'infocollect': {'id': 1}, 'employee': {'id': 13}, 'collectstatus': 'E'},"
            + " {'id': 54, 'infocollect': {'id': 2}, 'employee': {'id': 11}, 'collectstatus': 'F'},"
            + " {'id': 55, 'infocollect': {'id': 2}, 'employee': {'id': 12}, 'collectstatus': 'D'}],"
            + "'msg_template': [{'number': 'hspm_infocollect_urge', 'title': 'Submit', 'content': 'Waiting'}]}";

    @Test
    public void countsPersonsToSubmitAndPassedPerTaskWithoutLinkAtZero() throws Exception {
        // The columns are id, billno, persons, to submit, passed.
        String printed = run(DATA, "hspm_infocollectlist");
        // Task 1 has records in A, B and E: three persons, two to submit (B and E, the records
        // urged below) and none passed.
        assertTrue(printed, printed.contains("  1 | IC-1 | 3 | 2 | 0\n"));
        // Task 2 has two persons and none to submit, so its count drops the link; one person has
        // passed.
        assertTrue(printed, printed.contains("  2 | IC-2 | 2 | 0 (no link) | 1\n"));
        // Task 3 has no records, so all its counts are zero.
        assertTrue(printed, printed.contains("  3 | IC-3 | 0 | 0 (no link) | 0\n"));
    }

    @Test
    public void noticeOpensForTheWaitingRecordsAndItsCloseRefreshes() throws Exception {
        // Selects tasks 1 and 2. Only record 51 is in A, so waitpersoncount is 1.
        String printed = run(DATA, "hspm_infocollectlist", "select", "1,2", "op", "notice", "close");
        assertTrue(printed, printed.contains("params={taskcount=2, infocollectids=[1, 2], waitpersoncount=1} callBack=hspm_tasknotice"));
        // Closing the notice reloads the list with all three tasks.
        assertTrue(printed, printed.contains("hspm_tasknotice: closed\nhspm_infocollectlist: list hspm_infocollect: 3 rows"));
    }

    @Test
    public void urgeClosedWithTypedTextsMessagesTheRecordsToSubmit() throws Exception {
        // Renaming the urge template leaves the typed title and content as the texts to send.
        String printed = run(DATA.replace("hspm_infocollect_urge", "other"), "hspm_infocollectlist", "select", "1,2", "op", "urge",
                "set", "title", "Hurry", "set", "noticecontent", "Please submit", "op", "confirm", "close");
        // taskcount 2 comes from the two selected tasks, and waitpersoncount 2 from records 52 and
        // 53.
        assertTrue(printed, printed.contains("params={taskcount=2, waitpersoncount=2} callBack=hspm_tasknoticeurge"));
        // Each message goes to the record's employee and names the record it is about.
        assertTrue(printed, printed.contains("message to [12] about hspm_infocollectrecord 52: Hurry / Please submit\n"
                + "message to [13] about hspm_infocollectrecord 53: Hurry / Please submit\n"));
        // Record 51 in A is not urged.
        assertFalse(printed, printed.contains("message to [11]"));
    }

    @Test
    public void tasksWithoutMatchingRecordsAreRefused() throws Exception {
        // Task 2 has no B or E record, so urge is refused; task 3 has no records at all, so notice
        // is refused.
        String printed = run(DATA, "hspm_infocollectlist", "select", "2", "op", "urge", "select", "3", "op", "notice");
        assertTrue(printed, printed.contains("error: 仅可对信息采集状态为“待提交/驳回待提交”的人员操作“催办”。"));
        assertTrue(printed, printed.contains("error: 仅可对信息采集状态为“待发起”的人员操作“发送通知”。"));
        assertFalse(printed, printed.contains("showForm"));
    }
}
