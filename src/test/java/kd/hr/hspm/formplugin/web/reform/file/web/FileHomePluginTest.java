/*
 * Checks the employee file home page in two modes against one data set. The manager mode opens
 * hspm_ermanfilereform for a given assignment and employee. The own-file mode opens the signed-in
 * user's file inside the hspm_infocollecttskbill task bill. The assertions cover which panels are
 * hidden, how the header is embedded, the anchors built from the file view's groups, the group
 * pages listed or embedded, the tips shown, and what abandon and a new head picture do.
 */
package kd.hr.hspm.formplugin.web.reform.file.web;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.Runner;
import host.RunnerTestCase;

public class FileHomePluginTest extends RunnerTestCase {

    /**
     * Employee 7 (Ann, user 1) and employee 8 (Bob) have primary assignments 11 and 12. File view
     * 3 is the non-self view with three groups. View 4 (employeeself true) has only the employee
     * group, whose name and headsculpture fields are marked isaudit. Employee 7 also has an
     * hspm_infoapproval row in billstatus G and an hspm_employee_e row 7. Only assignment 11 has
     * hrpi_perserlen rows, 51 and 53.
     */
    private static final String DATA = "{'hrpi_employee': [{'id': 7, 'name': 'Ann', 'user': {'id': 1}}, {'id': 8, 'name': 'Bob'}],"
            + " 'hrpi_assignment': [{'id': 11, 'employee': {'id': 7}, 'isprimary': true, 'empstage': {'id': 3}},"
            + "  {'id': 12, 'employee': {'id': 8}, 'isprimary': true, 'empstage': {'id': 3}}],"
            + " 'hrpi_empposorgrel': [{'id': 25, 'assignment': {'id': 11}, 'employee': {'id': 7}, 'isseqlatestrecord': true},"
            + "  {'id': 26, 'assignment': {'id': 12}, 'isseqlatestrecord': true}, {'id': 27, 'assignment': {'id': 11}, 'employee': {'id': 7}, 'postype': {'id': 1030}}],"
            + " 'hrpi_perserlen': [{'id': 51, 'assignment': {'id': 11}, 'empstage': {'id': 3}}, {'id': 53, 'assignment': {'id': 11}, 'empstage': {'id': 3}}],"
            + " 'hspm_fileview': [{'id': 3, 'enable': '1', 'employeeself': false, 'headentity': [{'headfieldnumber': 'position'}],"
            + "  'groupentity': [{'groupnumber': 'hspm_employee_e', 'pagenumber': 'hspm_employeedv'}, {'groupnumber': 'hrpi_perserlen', 'pagenumber': 'hspm_perserlen'},"
            + "   {'groupnumber': 'hrpi_empposorgrel', 'pagenumber': 'hspm_dispatchinfo_ly'}]},"
            + "  {'id': 4, 'enable': '1', 'employeeself': true, 'groupentity': [{'groupnumber': 'hspm_employee_e', 'pagenumber': 'hspm_employeedv',"
            + "   'fieldentity': [{'fieldnumber': 'name', 'isaudit': true}, {'fieldnumber': 'headsculpture', 'isaudit': true}]}]}],"
            + " 'hspm_infoapproval': [{'id': 91, 'employee': {'id': 7}, 'billstatus': 'G'}], 'hspm_employee_e': [{'id': 7}]}";

    @Test
    public void managersFileShowsItsHeaderTheViewsGroupsWithAnchorsAndTheServiceLengthRecord() throws Exception {
        // Manager mode with assignment 11 and employee 7 passed as query parameters.
        String printed = run(DATA, "hspm_ermanfilereform?assignment=11&employee=7");
        // Three panels are hidden first. Then the header form is shown in the headembed container
        // with fileview=3, the view whose employeeself is false.
        assertTrue(printed, printed.contains("hspm_ermanfilereform: visible false: flex_percre\nhspm_ermanfilereform: visible false: flex_pereduexp\n"
                + "hspm_ermanfilereform: visible false: adv_terminationinfo\nhspm_ermanfilereform: showForm hspm_dynfileheadreform (FormShowParameter) caption=null appId=null hasRight=false showType=InContainer"
                + " target=headembed params={embedform_joinfieldvalue=null, assignment=11, need_collect_entity_first=0, showType=form, fileview=3,"
                + " employee=7, entity=hspm_dynfileheadreform}"));
        // The anchors follow view 3's group order, with the employee group as the base-info
        // anchor.
        assertTrue(printed, printed.contains("anchors anchorcontrolap: [基本信息->baseinfo, 外派信息->adv_dispatchinfo, 司龄->adv_perserlen]\n"));
        // Of the three relation rows, only 27 is listed in the dispatch page.
        assertTrue(printed, printed.contains("list hrpi_empposorgrel: 1 rows; id | employee.name | adminorg.name | postype.name\nhspm_dispatchinfo_ly:   27 |"));
        // The service-length page is embedded in the perserlen container, joined on assignment 11
        // and opened on record 53.
        assertTrue(printed, printed.contains("target=perserlen params={embedform_joinfieldvalue=11,") && printed.contains("pkId=53\n"));
        // Assignment 12 has no hrpi_perserlen rows, so the perserlen container gets
        // hspm_blocknodata, which names hspm_perserlen as the form it stands in for. The dispatch
        // anchor is hidden as well.
        String other = run(DATA, "hspm_ermanfilereform?assignment=12&employee=8");
        assertTrue(other, other.contains("visible false: adv_dispatchinfo") && other.contains("showForm hspm_blocknodata (FormShowParameter)"
                + " caption=null appId=null hasRight=false showType=InContainer target=perserlen params={embedform_joinfieldvalue=12,"
                + " embedform_refformid=hspm_perserlen,"));
    }

    @Test
    public void ownFileShowsTheSignedInUsersFileWithItsTipsAndAbandonsThroughTheHeader() throws Exception {
        // Opens the task bill as user 1, then enters the own-file form and clicks abandon.
        String printed = run(DATA, "hspm_infocollecttskbill", "in", "hspm_myermanfilereform", "click", "abandon");
        // Both tips become visible for Ann's file.
        assertTrue(printed, printed.contains("visible true: auditinghint\nhspm_myermanfilereform: visible true: notpsshint\n"));
        // The own file uses view 4 for employee 7 and assignment 11. View 4 has no perserlen
        // group, and adv_perserlen is hidden.
        assertTrue(printed, printed.contains("visible false: adv_perserlen") && printed.contains("target=headembed params={embedform_joinfieldvalue=null,"
                + " assignment=11, need_collect_entity_first=0, showType=form, fileview=4, employee=7,"));
        // The own-file view's page cache entry cnfjson must carry the group configuration,
        // including view 4's hspm_employeedv page number.
        assertTrue(Runner.view("hspm_myermanfilereform#2").getPageCache().get("cnfjson").contains("\"pagenumber\":\"hspm_employeedv\""));
        // endsWith fixes the order after abandon. The tips panel hides, the embedded header resets
        // its picture to the default image, and the hspm_employee_e row 7 is deleted.
        assertTrue(printed, printed.endsWith("> click abandon\nhspm_myermanfilereform: visible false: headtipspanel\n"
                + "hspm_myermanfilereform: visible false: notpassvector\nhspm_dynfileheadreform: updateView headsculpture=/images/pc/emotion/default_person_82_82.png\n"
                + "deleted hspm_employee_e id=7\n"));
        // With Ann bound to user 2 instead, the task bill must not show the service-length form or
        // the tip.
        String stranger = run(DATA.replace("'user': {'id': 1}", "'user': {'id': 2}"), "hspm_infocollecttskbill");
        assertFalse(stranger, stranger.contains("showForm hspm_perserlen") || stranger.contains("notpsshint"));
    }

    @Test
    public void headerInsideTheTaskBillTakesTheOwnFileForItsHomeAndSendsANewPictureToAudit() throws Exception {
        // Setting a new picture in the header inside the task bill shows the audit tip. It then
        // saves hspm_employee_e row 7, and the saved map carries no headsculpture.
        String printed = run(DATA, "hspm_infocollecttskbill", "in", "hspm_dynfileheadreform", "set", "headsculpture", "pic/new.png");
        assertTrue(printed, printed.endsWith("tip: 修改后的头像需先提交审核，审核通过后方可生效。\nsaved hspm_employee_e {id=7, name=Ann, user={id=1}}\n"));
    }
}
