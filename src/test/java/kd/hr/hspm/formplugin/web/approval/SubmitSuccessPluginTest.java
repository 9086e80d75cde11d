/*
 * Checks the page shown after a submit, hspm_submitsuccess, opened over the mobile file with a
 * "person" parameter. "backhome" updates the parent view and closes the page. "viewrecord" opens
 * the mobile list as a floating page over hspm_infoapproval, filtered by that person, when the
 * permission check allows it.
 */
package kd.hr.hspm.formplugin.web.approval;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class SubmitSuccessPluginTest extends RunnerTestCase {

    private static final String DATA = "{'hspm_infoapproval': [{'id': 1, 'billno': 'B1', 'person': {'id': 70}},"
            + "{'id': 2, 'billno': 'B2', 'person': {'id': 80}}]%s}";

    /**
     * Denies user 1 the permission item of hspm_infoapproval in hssc that viewrecord asks for.
     */
    private static final String REFUSED = ", 'perm_refused': [{'id': 1, 'user': 1, 'app': 'hssc', 'entity': 'hspm_infoapproval',"
            + " 'permitem': '47150e89000000ac'}]";

    @Test
    public void backHomeRefreshesTheParentAndCloses() throws Exception {
        String printed = run(String.format(DATA, ""), "hspm_ermanfilemob", "open", "hspm_submitsuccess?person=70", "click", "backhome");
        assertTrue(printed, printed.contains("> click backhome\nhspm_ermanfilemob: view updated\n") && printed.endsWith("hspm_submitsuccess: closed\n"));
    }

    @Test
    public void viewRecordListsThePersonsBillsUnlessPermissionIsMissingOutsideTheOldEntry() throws Exception {
        String printed = run(String.format(DATA, ""), "hspm_ermanfilemob", "open", "hspm_submitsuccess?person=70", "click", "viewrecord");
        // The filter takes person 70 from the page parameter, so only bill B1 is listed below.
        assertTrue(printed, printed.contains("showForm bos_moblist (MobileListShowParameter) caption=null appId=null hasRight=true"
                + " showType=Floating target=null status=VIEW billFormId=hspm_infoapproval filter=[person = 70]\n"));
        assertTrue(printed, printed.contains("list hspm_infoapproval: 1 rows; id | billno | employee.name | billstatus\nbos_moblist:   1 | B1 |"));

        printed = run(String.format(DATA, REFUSED), "hspm_ermanfilemob", "open", "hspm_submitsuccess?person=70", "click", "viewrecord");
        assertTrue(printed, printed.endsWith("hspm_submitsuccess: error: 无权限执行该操作。\n"));

        // opened through the old self-service entry, no permission is asked
        printed = run(String.format(DATA, REFUSED), "hss_businessoffice", "open", "hspm_ermanfilemob",
                "open", "hspm_submitsuccess?person=80", "click", "viewrecord");
        // With hss_businessoffice as the outermost page, person 80's bill B2 is listed even though
        // REFUSED is present.
        assertTrue(printed, printed.contains("bos_moblist:   2 | B2 |"));
    }
}
