/*
 * Runs each approval-workflow hook class against seeded bills and reads the changed rows back from
 * the current store. The seed has a pending bill 1001 with two entry rows and a bill 1002 already
 * at status G. It also has approval cache rows for persons 70 and 80, and collect records of
 * employees 7 and 8 in several statuses. run takes the mode word workflow, the hook's class name
 * and then a bill id or bill number.
 */
package kd.hr.hspm.formplugin.web.approval.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;
import host.Store;
import kd.bos.dataentity.entity.DynamicObject;

public class ApprovalWorkflowHooksTest extends RunnerTestCase {

    private static final String BILLS = "{'hspm_infoapproval': ["
            + "{'id': 1001, 'billno': 'B1', 'billstatus': 'B', 'auditstatus': 'A', 'createtime': '2026-12-01',"
            + " 'employee': {'id': 7}, 'person': {'id': 70}, 'entryentity': [{'status': true, 'reason': 'a'}, {'status': true, 'reason': 'b'}]},"
            + "{'id': 1002, 'billno': 'B2', 'billstatus': 'G', 'auditstatus': 'A', 'employee': {'id': 8}}],"
            + "'hspm_infoapprovalcache': [{'id': 501, 'personid': 70}, {'id': 502, 'personid': 80}],"
            + "'hspm_infocollectrecord': [{'id': 301, 'employee': {'id': 7}, 'collectstatus': 'C'},"
            + "{'id': 302, 'employee': {'id': 7}, 'collectstatus': 'F'}, {'id': 303, 'employee': {'id': 7}, 'collectstatus': 'A'},"
            + "{'id': 304, 'employee': {'id': 8}, 'collectstatus': 'C'}]}";

    /**
     * Looks up one row by entity name and id in the store that run left behind; the discard test
     * relies on it giving null for a deleted row.
     */
    private static DynamicObject row(String entity, long id) {
        return Store.current().find(entity, id);
    }

    @Test
    public void auditNodeMarksBillAndMovesTheEmployeesOpenRecordsToAuditing() throws Exception {
        run(BILLS, "workflow", TransforAuditPlugin.class.getName(), "1001");
        // The audit hook moves bill 1001 from B to D and its audit status from A to B. Only record
        // 301, employee 7's record at C, goes to D.
        assertEquals("D", row("hspm_infoapproval", 1001).getString("billstatus"));
        assertEquals("B", row("hspm_infoapproval", 1001).getString("auditstatus"));
        assertEquals("D", row("hspm_infocollectrecord", 301).getString("collectstatus"));
        // passed, not yet sent, and other employees' records stay
        assertEquals("F", row("hspm_infocollectrecord", 302).getString("collectstatus"));
        assertEquals("A", row("hspm_infocollectrecord", 303).getString("collectstatus"));
        assertEquals("C", row("hspm_infocollectrecord", 304).getString("collectstatus"));
    }

    @Test
    public void rejectMarksBillOnceAndLeavesABillAlreadyRejected() throws Exception {
        run(BILLS, "workflow", UpdateBillstatusWhenReject.class.getName(), "1001");
        DynamicObject bill = row("hspm_infoapproval", 1001);
        // Rejecting sets status G, keeps audit status A and flags rejectrecord. Bill 1002 is
        // already at G, so the hook prints no change and adds no flag.
        assertEquals("G", bill.getString("billstatus"));
        assertEquals("A", bill.getString("auditstatus"));
        assertEquals(Boolean.TRUE, bill.get("rejectrecord"));

        assertTrue(run(BILLS, "workflow", UpdateBillstatusWhenReject.class.getName(), "1002").endsWith("no change\n"));
        assertNull(row("hspm_infoapproval", 1002).get("rejectrecord"));
    }

    @Test
    public void agreeResetsEveryEntryRow() throws Exception {
        run(BILLS, "workflow", UpdateDataAfterAgreeAuditPlugin.class.getName(), "1001");
        // Agreeing clears both entry rows of bill 1001: each status becomes false and each reason
        // null.
        for (DynamicObject entry : row("hspm_infoapproval", 1001).getDynamicObjectCollection("entryentity")) {
            assertEquals(Boolean.FALSE, entry.get("status"));
            assertNull(entry.get("reason"));
        }
    }

    @Test
    public void discardDeletesThePersonsCacheRowOnly() throws Exception {
        // Bill number B1 resolves to bill 1001, whose person 70 owns cache row 501. That row alone
        // is deleted, and row 502 of person 80 stays.
        assertEquals("deleted hspm_infoapprovalcache id=501\n",
                run(BILLS, "workflow", ClearCacheAfterDiscard.class.getName(), "B1"));
        assertNull(row("hspm_infoapprovalcache", 501));
        assertNotNull(row("hspm_infoapprovalcache", 502));
    }

    @Test
    public void discardWithoutBillNumberOrMatchingBillChangesNothing() throws Exception {
        // Without a bill number, or with B9 that matches no bill, the hook prints no change.
        assertEquals("no change\n", run(BILLS, "workflow", ClearCacheAfterDiscard.class.getName()));
        assertEquals("no change\n", run(BILLS, "workflow", ClearCacheAfterDiscard.class.getName(), "B9"));
    }
}
