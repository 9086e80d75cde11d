/*
 * Checks the notice dialog. It labels the task and person counts from its parameters. On confirm
 * it saves one task bill, in status A, for each record in A of the listed tasks, carrying the
 * typed notice text. On close, errors for missing tasks go back to the parent with success and
 * fail counts. A waiting count that is not a number leaves confirm without saving bills.
 */
package kd.hr.hspm.formplugin.web.infocollect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class InfoCollectTaskNoticeFormPluginTest extends RunnerTestCase {

    /**
     * Records 51 and 53 are in A in the listed tasks 1 and 2. Record 52 is in B. Record 54 belongs
     * to task 3, which is never listed.
     */
    private static final String DATA = "{'hspm_infocollect': [{'id': 1}, {'id': 2}],"
            + "'hspm_infocollectrecord': [{'id': 51, 'infocollect': {'id': 1}, 'employee': {'id': 11}, 'collectstatus': 'A'},"
            + " {'id': 52, 'infocollect': {'id': 1}, 'employee': {'id': 12}, 'collectstatus': 'B'},"
            + " {'id': 53, 'infocollect': {'id': 2}, 'employee': {'id': 13}, 'collectstatus': 'A'},"
            + " {'id': 54, 'infocollect': {'id': 3}, 'employee': {'id': 14}, 'collectstatus': 'A'}]}";

    @Test
    public void confirmSavesATaskBillForEachWaitingRecord() throws Exception {
        // Counts arrive as quoted strings and are shown as the labels.
        String printed = run(DATA, "hspm_tasknotice?infocollectids=[1,2]&taskcount=\"2\"&waitpersoncount=\"2\"",
                "set", "noticecontent", "Hello", "op", "confirm");
        assertTrue(printed, printed.contains("label taskcountlab = 2\nhspm_tasknotice: label personcountlab = 2\n"));
        // The bill embeds the record with the typed content added, and both billstatus and
        // auditstatus are A.
        assertTrue(printed, printed.contains("saved hspm_infocollecttskbill {infocollectrecord={id=51, infocollect={id=1}, employee={id=11},"
                + " collectstatus=A, content=Hello}, billstatus=A, auditstatus=A, id="));
        assertTrue(printed, printed.contains("saved hspm_infocollecttskbill {infocollectrecord={id=53,"));
        // Record 52, not in A, and record 54, from an unlisted task, get no bill.
        assertFalse(printed, printed.contains("{id=52") || printed.contains("{id=54"));
        // Without close, nothing is returned to the parent.
        assertFalse(printed, printed.contains("returned"));
    }

    @Test
    public void validationErrorsGoToTheParentWithCounts() throws Exception {
        // Task 9 does not exist, yet task 1 still gets its bill.
        String printed = run(DATA, "hspm_tasknotice?infocollectids=[1,9]&taskcount=\"2\"&waitpersoncount=\"1\"", "op", "confirm", "close");
        // success_count 1 is the saved bill. The missing task appears only in error_msg, and
        // fail_count stays 0.
        assertTrue(printed, printed.contains("closed, returned {error_msg=[noticeconfirm: hspm_infocollect 9 does not exist], success_count=1, fail_count=0}"));
        assertTrue(printed, printed.contains("saved hspm_infocollecttskbill {infocollectrecord={id=51,"));
    }

    @Test
    public void noBillWithoutAWaitingCount() throws Exception {
        // waitpersoncount x is not a number, so confirm finishes without saving anything.
        String printed = run(DATA, "hspm_tasknotice?infocollectids=[1]&taskcount=\"1\"&waitpersoncount=\"x\"", "op", "confirm");
        assertTrue(printed, printed.contains("operation confirm done"));
        assertFalse(printed, printed.contains("saved"));
    }
}
