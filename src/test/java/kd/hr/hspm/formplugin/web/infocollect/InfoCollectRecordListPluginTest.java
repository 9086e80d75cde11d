package kd.hr.hspm.formplugin.web.infocollect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class InfoCollectRecordListPluginTest extends RunnerTestCase {

    /**
     * Records 51 to 53 of task 1 sit in organizations 1, 2 and 3 of the chain 1, 2, 3. Records 54
     * to 57 of task 2 carry approval numbers. Only approval ids 904 and 905 have workflow tasks,
     * for users 1 and 2, and record 56 has no approval id.
     */
    private static final String DATA = "{'haos_adminorghr': [{'id': 1}, {'id': 2, 'parentorg': {'id': 1}}, {'id': 3, 'parentorg': {'id': 2}}],"
            + "'hspm_infocollectrecord': ["
            + "{'id': 51, 'infocollect': {'id': 1}, 'employee': {'id': 11, 'name': 'Ann'}, 'collectstatus': 'A', 'assignment': {'adminorg': {'id': 1}}},"
            + " {'id': 52, 'infocollect': {'id': 1}, 'employee': {'id': 12, 'name': 'Bob'}, 'collectstatus': 'B', 'assignment': {'adminorg': {'id': 2}}},"
            + " {'id': 53, 'infocollect': {'id': 1}, 'employee': {'id': 13, 'name': 'Cid'}, 'collectstatus': 'E', 'assignment': {'adminorg': {'id': 3}}},"
            + " {'id': 54, 'infocollect': {'id': 2}, 'collectstatus': 'D', 'infoapprovalno': 'AP-4', 'infoapprovalid': '904'},"
            + " {'id': 55, 'infocollect': {'id': 2}, 'collectstatus': 'C', 'infoapprovalno': 'AP-5', 'infoapprovalid': '905'},"
            + " {'id': 56, 'infocollect': {'id': 2}, 'collectstatus': 'C', 'infoapprovalno': 'AP-6'},"
            + " {'id': 57, 'infocollect': {'id': 2}, 'collectstatus': 'F', 'infoapprovalno': 'AP-7'}],"
            + "'wf_task': [{'id': 701, 'businesskey': '904', 'userid': 1, 'processingpage': 'wf_page'},"
            + " {'id': 702, 'businesskey': '905', 'userid': 2, 'processingpage': 'wf_page'}],"
            + "'msg_template': [{'number': 'hspm_infocollect_urge', 'title': 'T', 'content': 'C'}]}";

    @Test
    public void rowsNarrowedByTaskAndToSubmit() throws Exception {
        String printed = run(DATA, "hspm_infocollectrecordlist?infocollect_id=[1]&todosum=todosum");
        assertTrue(printed, printed.contains("list hspm_infocollectrecord: 2 rows"));
        // The approval column shows no link for these rows.
        assertTrue(printed, printed.contains("  52 | Bob | B | null (no link)\n") && printed.contains("  53 | Cid | E | null (no link)\n"));
    }

    @Test
    public void approvalNumberLinksOnlyWhileInApprovalAndOpensTheUsersTask() throws Exception {
        // Clicks the approval number in row 0, which is record 54.
        String printed = run(DATA, "hspm_infocollectrecordlist?infocollect_id=[2]", "link", "infoapprovalno", "0");
        // The numbers of the D and C rows are links.
        assertTrue(printed, printed.contains("  54 | null | D | AP-4\n") && printed.contains("  55 | null | C | AP-5\n"));
        // The F row shows its number without a link.
        assertTrue(printed, printed.contains("  57 | null | F | AP-7 (no link)\n"));
        // Approval id 904 has task 701 for user 1, which opens in a new main tab in toHandle mode.
        assertTrue(printed, printed.contains("showForm wf_page (FormShowParameter) caption=null appId=null hasRight=false showType=MainNewTabPage"
                + " target=null params={type=toHandle, taskId=701}"));
    }

    @Test
    public void approvalOfAnotherUserOrNoneIsNotOpened() throws Exception {
        // Row 1 (record 55) has a task for user 2, and row 2 (record 56) has no approval id; each
        // gives its own error.
        String printed = run(DATA, "hspm_infocollectrecordlist?infocollect_id=[2]", "link", "infoapprovalno", "1", "link", "infoapprovalno", "2");
        assertTrue(printed, printed.contains("error: 非当前单据审批人无法查看。"));
        assertTrue(printed, printed.contains("error: 当前单据没有关联的变更审批单，请联系管理员处理。"));
        assertFalse(printed, printed.contains("showForm"));
    }

    @Test
    public void urgeSendsOnlyToSelectedRowsWaitingOrRejected() throws Exception {
        // The first urge selects 51 to 54 and types only a title. The second urge selects 54 and
        // 57, neither waiting nor rejected, and is refused.
        String printed = run(DATA, "hspm_infocollectrecordlist", "select", "51,52,53,54", "op", "urge",
                "set", "title", "Typed", "op", "confirm", "close", "select", "54,57", "op", "urge");
        // taskcount 1 counts only the tasks of the qualifying rows. Row 54 of task 2 is selected
        // but does not qualify.
        assertTrue(printed, printed.contains("params={taskcount=1, waitpersoncount=2} callBack=hspm_tasknoticeurge"));
        // The typed title replaces the template's T, and the content keeps the template's C
        // because none was typed.
        assertTrue(printed, printed.contains("message to [12] about hspm_infocollectrecord 52: Typed / C\n"
                + "message to [13] about hspm_infocollectrecord 53: Typed / C\n"));
        // Record 51 in A is selected but not urged.
        assertFalse(printed, printed.contains("message to [11]"));
        assertTrue(printed, printed.contains("error: 仅可对信息采集状态为“待提交/驳回待提交”的人员操作“催办”。"));
    }

    @Test
    public void clickedNodeLimitsRecordsToItsOrganizations() throws Exception {
        // Same clicks as for the file list: node 2 with descendants, node 2 alone, then the
        // unknown node 99.
        String printed = run(DATA, "hspm_infocollectrecordlist?infocollect_id=[1]", "node", "tree", "2",
                "set", "chkincludechild", "false", "node", "tree", "2", "node", "tree", "99");
        // With descendants, organizations 2 and 3 keep records 52 and 53.
        assertTrue(printed, printed.contains("node 2\nhspm_infocollectrecordlist: list hspm_infocollectrecord: 2 rows"));
        // Alone, organization 2 keeps only record 52.
        assertTrue(printed, printed.contains("node 2\nhspm_infocollectrecordlist: list hspm_infocollectrecord: 1 rows"));
        // The unknown node 99 keeps all three records of task 1.
        assertTrue(printed, printed.contains("node 99\nhspm_infocollectrecordlist: list hspm_infocollectrecord: 3 rows"));
    }
}
