/*
 * Exercises the personal-file header embedded in the manager and self-service file forms and in
 * the info-approval form. The header binds the employee's primary current post, service length,
 * contact, superior and department heads, then hides the fields the applicable file view leaves
 * out. The self-service form hides the assignment parts and marks changes that did not pass
 * approval. A new head picture is saved directly, sent to audit, or, with OCR on, refused when
 * face recognition fails. ShowMoreSuperPluginTest reuses HEAD, so edits to it affect both classes.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class FileManageReformHeadPluginTest extends RunnerTestCase {

    /** The managers' file of employee 7 on assignment 11, as the assignment tabs open it. */
    private static final String MANAGE = "hspm_ermanfilereform?assignment=11&employee=7";

    /**
     * View 3 has employeeself false and lists only headsculpture and position as header fields.
     * View 4 has employeeself true and audits headsculpture. Relation 25 is the primary latest
     * post of assignment 11, and its superior is relation 22 through empsuprel 31. Relations 23
     * and 24 are charge holders of adminorg 501. Approval 91 holds a headsculpture entry with an
     * empty reason.
     */
    static final String HEAD = "{'bos_entityobject': [{'number': 'hspm_infoapproval', 'fields': [{'name': 'assignment'}]}],"
            + " 'hrpi_employee': [{'id': 7, 'name': 'Ann', 'number': 'E7', 'headsculpture': 'ann.png', 'user': {'id': 1}}],"
            + " 'hrpi_assignment': [{'id': 11, 'employee': {'id': 7}, 'empstage': {'id': 3}, 'isprimary': true}],"
            + " 'hrpi_empposorgrel': [{'id': 21, 'assignment': {'id': 11}, 'isprimary': false, 'isseqlatestrecord': true, 'adminorg': {'id': 501}, 'job': {'name': 'Clerk'}},"
            + "  {'id': 25, 'assignment': {'id': 11}, 'isprimary': true, 'isseqlatestrecord': true, 'adminorg': {'id': 501}, 'position': {'name': 'Manager'}},"
            + "  {'id': 22, 'employee': {'name': 'Bob', 'number': 'E8', 'headsculpture': 'bob.png'}, 'adminorg': {'name': 'HQ'}, 'job': {'name': 'Director'}},"
            + "  {'id': 23, 'employee': {'name': 'Cid', 'number': 'E9'}, 'adminorg': {'id': 501, 'name': 'Sales'}, 'ischarge': true, 'isseqlatestrecord': true,"
            + "   'position': {'name': 'Head'}}, {'id': 24, 'employee': {'name': 'Dee'}, 'adminorg': {'id': 501}, 'ischarge': true, 'isseqlatestrecord': true}],"
            + " 'hrpi_empsuprel': [{'id': 31, 'empposorgrel': {'id': 25}, 'superempposorgrel': {'id': 22}}],"
            + " 'hrpi_perserlen': [{'id': 51, 'assignment': {'id': 11}, 'empstage': {'id': 3}, 'comserviceyear': 0.456}],"
            + " 'hrpi_percontact': [{'id': 81, 'employee': {'id': 7}, 'phone': '138'}],"
            + " 'hspm_fileview': [{'id': 3, 'enable': '1', 'employeeself': false, 'headentity': [{'headfieldnumber': 'headsculpture'}, {'headfieldnumber': 'position'}]},"
            + "  {'id': 4, 'enable': '1', 'employeeself': true, 'groupentity': [{'groupnumber': 'hspm_employee_e', 'fieldentity': [{'fieldnumber': 'headsculpture', 'isaudit': true}]}]}],"
            + " 'hspm_infoapproval': [{'id': 91, 'employee': {'id': 7}, 'billstatus': 'G', 'entryentity': [{'formid': 'hspm_employee_e', 'dataid': 7,"
            + "  'fieldname': 'headsculpture', 'status': 'true', 'reason': ''}]}]}";

    @Test
    public void managementHeaderShowsThePrimaryPostServiceLengthAndLeadersAndHidesFieldsOutsideTheView() throws Exception {
        // "in" targets the embedded header, data prints its bound values, and the click opens the
        // more-leaders dialog.
        String printed = run(HEAD, MANAGE, "in", "hspm_dynfileheadreform", "data", "click", "moredepleader");
        // Phone is outside view 3's header list, so it is hidden together with its title.
        assertTrue(printed, printed.contains("visible false: phone\n") && printed.contains("visible false: phonetitle"));
        assertFalse(printed, printed.contains("visible false: position") || printed.contains("visible false: headsculpture"));
        // The service length of 0.456 years prints rounded to two places as 0.46 after its label,
        // and the contact is record 81.
        assertTrue(printed, printed.contains("position=Manager") && printed.contains("servicelength=司龄0.46年") && printed.contains("contract={id=81"));
        // Superior Bob's picture is served through the attachment download path built from his
        // headsculpture.
        assertTrue(printed, printed.contains("image superimg = /ierp/attachment/download.do?path=bob.png") && printed.contains("label supername = Bob"));
        // The tip lines are joined with \r\n, and the missing position type prints as -.
        assertTrue(printed, printed.contains("\"content\":{\"zh_CN\":\"部门：HQ\\r\\n职位：Director\\r\\n任职类型：-\"}"));
        // Cid, the first charge holder of department 501, has no picture, so the default person
        // image is used.
        assertTrue(printed, printed.contains("image depimg = /images/pc/emotion/default_person_82_82.png") && printed.contains("label depname = Cid"));
        assertTrue(printed, printed.contains("visible true: moreinfoflex"));
        assertTrue(printed, printed.contains("showForm hspm_moresuper (FormShowParameter) caption=null appId=null hasRight=false showType=Modal"));
        // bottomflex is left alone on the manager form.
        assertFalse(printed, printed.contains("bottomflex"));
    }

    @Test
    public void selfServiceHidesTheAssignmentAreaAndShowsTheRejectionAndApprovalLocksThePicture() throws Exception {
        String self = run(HEAD, "hspm_myermanfilereform");
        // Self-service hides bottomflex, servicelength and postype in a single call.
        assertTrue(self, self.contains("visible false: bottomflex, servicelength, postype"));
        // The not-passed icon appears, and its tip holds the reason, printed as - when empty,
        // followed by the resubmit hint.
        assertTrue(self, self.contains("visible true: notpassvector")
                && self.contains("metadata notpassvector: {\"type\":\"VectorAp\",\"key\":\"notpassvector\",\"ctlTips\":{\"content\":{\"zh_CN\":\"-\\n若需重新修改"));
        // View 4 sets no header fields, and peremail is not hidden.
        assertFalse(self, self.contains("visible false: peremail"));
        // Inside the approval form, with assignment 11 set, the header locks headsculpture and
        // shows no not-passed icon.
        String approval = run(HEAD, "hspm_infoapproval", "set", "assignment", "11", "child", "hspm_dynfileheadreform");
        assertTrue(approval, approval.contains("enable false: headsculpture") && !approval.contains("notpassvector"));
    }

    @Test
    public void withoutServiceLengthOrLeadersTheirPartsAreHidden() throws Exception {
        // Stage 2 no longer matches the assignment's empstage 3, so no service length is found.
        // Renaming superempposorgrel removes the superior, and ischarge false removes the heads.
        // Both views now have employeeself true.
        String printed = run(HEAD.replace("{'id': 3}, 'comserviceyear'", "{'id': 2}, 'comserviceyear'").replace("'superempposorgrel'", "'other'")
                .replace("'ischarge': true", "'ischarge': false").replace("'employeeself': false", "'employeeself': true"), MANAGE);
        assertTrue(printed, printed.contains("visible false: servicelength"));
        assertTrue(printed, printed.contains("visible false: superap") && printed.contains("visible false: depchargeap")
                && printed.contains("visible false: messageap"));
        // With no superior and no heads, moreinfoflex is never shown.
        assertFalse(printed, printed.contains("visible true: moreinfoflex"));
    }

    @Test
    public void aNewHeadPictureIsSavedDirectlyOrSentToAuditAndOneWithoutAFaceIsRefused() throws Exception {
        String manage = run(HEAD, MANAGE, "in", "hspm_dynfileheadreform", "set", "headsculpture", "new.png", "set", "headsculpture", "null");
        String changed = manage.substring(manage.indexOf("> set headsculpture new.png"));
        // On the manager form, the new picture is saved straight to hrpi_employee with a success
        // message.
        assertTrue(changed, changed.contains("success: 头像修改成功。\nsaved hrpi_employee {id=7, name=Ann, number=E7, headsculpture=new.png"));
        // Clearing the picture still saves a generated avatar_<hex>.svg rather than leaving it
        // empty.
        assertTrue(changed, changed.matches("(?s).*> set headsculpture null\n.*saved hrpi_employee \\{[^\\n]*headsculpture=[^\\n]*avatar_[0-9a-f]+\\.svg.*"));
        String self = run(HEAD, "hspm_myermanfilereform", "in", "hspm_dynfileheadreform", "set", "headsculpture", "new.png");
        String sent = self.substring(self.indexOf("> set headsculpture new.png"));
        // On the self-service form, the change is stored in hspm_employee_e for audit, with the
        // old ann.png still in place.
        assertTrue(sent, sent.contains("tip: 修改后的头像需先提交审核，审核通过后方可生效。\nsaved hspm_employee_e {id=7, name=Ann, number=E7, headsculpture=ann.png"));
        // The extra app parameter turns OCR on for the same manager-form change.
        String ocr = run(HEAD.replace("{'bos_entityobject'", "{'hpfs_appparam': [{'key': 'isopenocr', 'value': true}], 'bos_entityobject'"),
                MANAGE, "in", "hspm_dynfileheadreform", "set", "headsculpture", "new.png");
        String refused = ocr.substring(ocr.indexOf("> set headsculpture new.png"));
        // Recognition fails for new.png, so an error follows the loading message and nothing is
        // saved.
        assertTrue(refused, refused.contains("loading: OCR人脸识别中，请稍候...") && refused.contains("error: 人脸识别失败，无法修改头像。"));
        assertFalse(refused, refused.contains("saved"));
    }

    @Test
    public void withoutACurrentPostTheHeaderStillBindsAndHidesTheLeaders() throws Exception {
        // Both relations of assignment 11 lose isseqlatestrecord, which leaves no current post.
        // Binding must still finish without an error, the leader parts are hidden, and the service
        // length still prints as the last line.
        String printed = run(HEAD.replace("'isseqlatestrecord': true, 'adminorg': {'id': 501}, 'job'", "'isseqlatestrecord': false, 'adminorg': {'id': 501}, 'job'")
                .replace("'isprimary': true, 'isseqlatestrecord': true", "'isprimary': true, 'isseqlatestrecord': false"),
                MANAGE, "in", "hspm_dynfileheadreform", "value", "servicelength");
        assertFalse(printed, printed.contains("error"));
        assertTrue(printed, printed.contains("visible false: superap") && printed.contains("visible false: messageap"));
        assertTrue(printed, printed.endsWith("hspm_dynfileheadreform: servicelength = 司龄0.46年\n"));
    }
}
