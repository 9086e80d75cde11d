/*
 * The change-request list builds its name column as the employee's name followed by the fixed
 * title; employee 8 has no name, so row 2 shows the title alone.
 */
package kd.hr.hspm.formplugin.web.approval;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class InfoApprovalListPluginTest extends RunnerTestCase {

    @Test
    public void nameColumnShowsTheChangeRequestTitleEvenWithoutAName() throws Exception {
        String printed = run("{'hspm_infoapproval': [{'id': 1, 'billno': 'B1', 'employee': {'id': 7, 'name': 'Ann'}},"
                + "{'id': 2, 'billno': 'B2', 'employee': {'id': 8}}]}", "hspm_infoapprovallist");
        assertTrue(printed, printed.contains("  1 | B1 | Ann的人员档案信息变更申请 |"));
        assertTrue(printed, printed.contains("  2 | B2 | 的人员档案信息变更申请 |"));
    }
}
