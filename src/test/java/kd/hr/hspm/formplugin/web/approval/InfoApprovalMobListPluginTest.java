/*
 * Opened as the mobile list bos_moblist over the change-request bills, the list hides its
 * flexpanelap and mtoolbarap panels. It also fills the name column with the same title as the
 * desktop list, and an employee without a name gives the bare title.
 */
package kd.hr.hspm.formplugin.web.approval;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class InfoApprovalMobListPluginTest extends RunnerTestCase {

    @Test
    public void panelsAreHiddenAndTheNameColumnBecomesTheTitle() throws Exception {
        String printed = run("{'hspm_infoapproval': [{'id': 1, 'billno': 'B1', 'employee': {'id': 7, 'name': 'Ann'}},"
                + "{'id': 2, 'billno': 'B2', 'employee': {'id': 8}}]}", "bos_moblist");
        assertTrue(printed, printed.contains("bos_moblist: visible false: flexpanelap, mtoolbarap\n"));
        assertTrue(printed, printed.contains("  1 | B1 | Ann的人员档案信息变更申请 |"));
        assertTrue(printed, printed.contains("  2 | B2 | 的人员档案信息变更申请 |"));
    }
}
