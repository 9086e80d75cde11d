/*
 * Drives the change-request bill form hspm_infoapproval through its list, the withdraw action and
 * per-row verdicts. DATA's %s takes extra tables, such as "perm_refused" rows that deny user 1 a
 * permission item; an empty string leaves the data as it is.
 */
package kd.hr.hspm.formplugin.web.approval;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class InfoApprovalPluginTest extends RunnerTestCase {

    /**
     * Bill 2 is marked as rejected. Employee 7 has two assignments, and the file view for org 6
     * matches the primary one and names the phone field "Mobile". Employee 8 has a collect record
     * in status 'D'.
     */
    private static final String DATA = "{'hspm_infoapproval': ["
            + "{'id': 1, 'billno': 'B1', 'billstatus': 'D', 'employee': {'id': 7, 'name': 'Ann'}, 'entryentity': ["
            + "{'id': 11, 'firstgroup': 'G', 'fieldname': 'phone', 'fieldtype': 'text', 'oldvalue': '1', 'newvalue': '2'},"
            + "{'id': 12, 'firstgroup': 'G', 'fieldname': 'mail', 'fieldtype': 'text', 'oldvalue': 'a', 'newvalue': 'a'}]},"
            + "{'id': 2, 'billno': 'B2', 'billstatus': 'D', 'rejectrecord': true, 'employee': {'id': 8}, 'entryentity': [{'id': 21}]}],"
            + "'hrpi_assignment': [{'id': 71, 'employee': {'id': 7}, 'org': {'id': 5}},"
            + "{'id': 72, 'employee': {'id': 7}, 'isprimary': true, 'org': {'id': 6}}],"
            + "'hspm_fileview': [{'id': 3, 'employeeself': true, 'enable': '1', 'org': {'id': 6}, 'groupentity': [{'fieldentity': ["
            + "{'fieldnumber': 'phone', 'displayname': 'Mobile'}]}]}],"
            + "'hspm_infocollectrecord': [{'id': 9, 'employee': {'id': 8}, 'collectstatus': 'D'}]%s}";

    @Test
    public void withdrawFromTheOwnListDeletesTheBillRefreshesTheListAndCloses() throws Exception {
        // Order: open the list, open bill 1 from it, press withdraw in the toolbar, then answer
        // the withdraw confirmation with OK.
        String printed = run(String.format(DATA, ""), "hspm_infoapprovallist", "open", "hspm_infoapproval?pk=1",
                "item", "tbmain", "withdraw", "confirm", "withdrawCallBack", "OK");
        // the primary assignment's file view names the one changed field
        assertTrue(printed, printed.contains("caption=Ann的人员档案信息变更申请"));
        // Row 12 is left out because its old and new values are both "a"; row 11 has no verdict
        // yet, so its status is false.
        assertTrue(printed, printed.contains("data approvaldetailap = [{\"groupname\":\"G\",\"fields\":[{\"entryid\":11,"
                + "\"displayname\":\"Mobile\",\"oldvalue\":\"1\",\"newvalue\":\"2\",\"status\":false}]}]"));
        assertFalse(printed, printed.contains("visible false: approvalrecordarea"));
        assertTrue(printed, printed.contains("hspm_infoapprovallist: success: 撤销成功。\n"
                + "hspm_infoapprovallist: list hspm_infoapproval: 1 rows"));
        // The bill page closes before the deletion of bill 1 is printed.
        assertTrue(printed, printed.contains("hspm_infoapproval: closed\ndeleted hspm_infoapproval id=1"));
    }

    @Test
    public void withdrawIsRefusedForARejectedBillOrWithoutPermissionAndHiddenOutsideTheList() throws Exception {
        // Bill 2 is opened from the list; the withdraw item is still pressed even though the
        // button is hidden, and the rejected bill refuses it.
        String printed = run(String.format(DATA, ""), "hspm_infoapprovallist", "open", "hspm_infoapproval?pk=2",
                "item", "tbmain", "withdraw");
        // an employee with collected data in audit may not withdraw
        assertTrue(printed, printed.contains("visible false: withdraw"));
        assertTrue(printed, printed.endsWith("error: 撤销失败：单据已被驳回过，不能撤销。\n"));

        // Opened on its own with the withdraw permission refused, the bill hides the approval
        // record area and withdraw, and pressing withdraw reports the permission error.
        printed = run(String.format(DATA, ", 'perm_refused': [{'id': 1, 'user': 1, 'app': 'hssc', 'entity': 'hspm_infoapproval',"
                + " 'permitem': '80513207000000ac'}]"), "hspm_infoapproval?pk=1", "item", "tbmain", "withdraw");
        assertTrue(printed, printed.contains("visible false: approvalrecordarea, withdraw"));
        assertTrue(printed, printed.endsWith("error: 无权限执行该操作。\n"));
    }

    @Test
    public void aVerdictThatCannotBeWrittenCancelsTheNextOperationOnly() throws Exception {
        // The first event sets a verdict with a reason on row 11; the second names entry 99, which
        // is not on the bill. That cancels only the save that follows it, and the second save goes
        // through.
        String printed = run(String.format(DATA, ""), "hspm_infoapproval?pk=1",
                "event", "approvaldetailap", "{'entryid': 11, 'status': true, 'reason': 'no'}".replace('\'', '"'),
                "event", "approvaldetailap", "{'entryid': 99}".replace('\'', '"'), "op", "save", "op", "save");
        assertTrue(printed, printed.contains("\"status\":true,\"reason\":\"no\""));
        assertTrue(printed, printed.contains("error: 程序异常。\nhspm_infoapproval: operation save cancelled\n"
                + "> op save\nhspm_infoapproval: operation save done"));
    }
}
