/*
 * Drives the mobile employee file and its head card through the shared runner, and checks what the
 * card shows. The card shows the person's name, number and picture, the primary post that is also
 * the current one, the department leader, and a rejected picture request. The first test also
 * opens the change record form and the request list from the record button. The second test flips
 * the request status, adds a field rule and turns the assignment into a non-primary one. It
 * expects the picture to be locked, hidden and replaced by the sent picture, with none of the name
 * or leader labels.
 */
package kd.hr.hspm.formplugin.web.reform.file.mobile;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class ManFileHeadMobilePluginTest extends RunnerTestCase {

    /**
     * Employee 7 (user 1) has primary assignment 11 in org 501. Relations 21 to 23 sit on that
     * assignment, and only 23 is both primary and current. Relations 24 and 25 are charge
     * relations in org 501, and only 24 has an end date. View 4 marks headsculpture as audited.
     * Request 91 has status G and carries a rejected headsculpture entry with reason blurred.
     */
    private static final String DATA = "{'hrpi_employee': [{'id': 7, 'name': 'Ann', 'empnumber': 'E7', 'headsculpture': 'ann.png', 'user': {'id': 1}}],"
            + " 'hrpi_assignment': [{'id': 11, 'employee': {'id': 7}, 'adminorg': {'id': 501}, 'isprimary': true}],"
            + " 'hrpi_empposorgrel': [{'id': 21, 'assignment': {'id': 11}, 'isdeleted': false, 'isprimary': false, 'position': {'name': 'Agent'}},"
            + "  {'id': 22, 'assignment': {'id': 11}, 'isdeleted': false, 'isprimary': true, 'position': {'name': 'Seller'}},"
            + "  {'id': 23, 'assignment': {'id': 11}, 'isdeleted': false, 'isprimary': true, 'iscurrentdata': true, 'position': {'name': 'Manager'}},"
            + "  {'id': 24, 'employee': {'name': 'Dee'}, 'adminorg': {'id': 501}, 'ischarge': true, 'enddate': '2021-01-01'},"
            + "  {'id': 25, 'employee': {'name': 'Cid'}, 'adminorg': {'id': 501}, 'ischarge': true}],"
            + " 'hspm_fileview': [{'id': 4, 'enable': '1', 'employeeself': true, 'groupentity': [{'groupnumber': 'hspm_employee_e',"
            + "  'fieldentity': [{'fieldnumber': 'headsculpture', 'isaudit': true}]}]}],"
            + " 'hspm_infoapproval': [{'id': 91, 'employee': {'id': 7}, 'billstatus': 'G', 'entryentity': [{'formid': 'hspm_employee_e',"
            + "  'dataid': 7, 'fieldname': 'headsculpture', 'status': 'true', 'reason': 'blurred', 'newvalue': 'sent.png'}]}]}";

    @Test
    public void cardShowsThePersonTheCurrentPrimaryPostAndTheLeaderAndOpensTheRecords() throws Exception {
        String printed = run(DATA, "hspm_ermanfilemob", "in", "hspm_ermanfileheadmob",
                "event", "filerecordbutton", "001", "close", "event", "filerecordbutton", "002");
        assertTrue(printed, printed.contains("label username = Ann") && printed.contains("label number = E7")
                && printed.contains("updateView headsculpture=ann.png"));
        // Manager comes from relation 23, not from Seller on relation 22, which is primary but not
        // current. Cid is expected as leader, not Dee, whose charge relation has an end date.
        assertTrue(printed, printed.contains("label position = Manager") && printed.contains("label depleader = Cid"));
        // The rejection notice is expected to end with the reason text taken from request 91's
        // entry.
        assertTrue(printed, printed.contains("hspm_ermanfilemob: label notpassinfo = 您上传的头像审核不通过，不通过原因：blurred"));
        assertTrue(printed, printed.contains("showForm hspm_changerecordmob (MobileFormShowParameter)"));
        assertTrue(printed, printed.contains("showForm bos_moblist") && printed.contains("  91 | "));
        assertFalse(printed, printed.contains("enable false: headsculpture"));
    }

    @Test
    public void auditingRequestLocksAndShowsTheSentPictureAndFieldRulesHideItWithoutAssignmentNoLabels() throws Exception {
        // Three changes to the data: billstatus G becomes D, a field rule with canread false is
        // added for headsculpture, and the only "'isprimary': true}]" text, which is assignment
        // 11's, becomes false.
        String printed = run(DATA.replace("'G'", "'D'").replace("'hspm_fileview'",
                "'hrcs_fieldrule': [{'entity': 'hspm_employee_e', 'field': 'headsculpture', 'canread': false, 'canwrite': true}], 'hspm_fileview'")
                .replace("'isprimary': true}]", "'isprimary': false}]"), "hspm_ermanfilemob");
        assertTrue(printed, printed.contains("enable false: headsculpture") && printed.contains("visible false: headsculpture")
                && printed.contains("updateView headsculpture=sent.png"));
        // With no primary assignment, the card is expected to set neither the name label nor the
        // leader label.
        assertFalse(printed, printed.contains("label username") || printed.contains("label depleader"));
    }
}
