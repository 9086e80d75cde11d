/*
 * Covers the quick-change buttons on the hspm_ermanfile list: onboarding, regularization,
 * transfer, quit and a combined change. Each button's visibility follows the hpfs_functionversion
 * rows, so transfer, whose version is '0', is hidden, and the change button stays only while some
 * change bill has a version. Before a quick page opens, the plugin checks the selection count, the
 * assignment's employee, the hire and probation state, and pending bills in hdm_regbasebill or
 * htm_quitapply. A licence check can also block the operation or close the opened page.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class ERManFileQuickChgV2ListPluginTest extends RunnerTestCase {

    /**
     * Employees 7 and 8 are hired and on probation, 9 has left with an end date, and assignment 24
     * has no employee. Bob (8) has a regularization bill in status B and a quit bill in status A,
     * and both block him; Ann's (7) bills in C and F do not, so only Ann can start either flow.
     */
    private static final String DATA = "{'hrpi_assignment': [{'id': 21, 'employee': {'id': 7}}, {'id': 22, 'employee': {'id': 8}},"
            + " {'id': 23, 'employee': {'id': 9}}, {'id': 24}],"
            + "'hrpi_employee': [{'id': 7, 'ishired': true}, {'id': 8, 'ishired': true}, {'id': 9, 'ishired': false}],"
            + "'hrpi_empentrel': [{'employee': {'id': 7}, 'isprobation': true}, {'employee': {'id': 8}, 'isprobation': true},"
            + " {'employee': {'id': 9}, 'enddate': '2020-06-30'}],"
            + "'hdm_regbasebill': [{'billno': 'REG-1', 'billstatus': 'B', 'bb_em_tid': {'id': 8, 'name': 'Bob'}},"
            + " {'billno': 'REG-0', 'billstatus': 'C', 'bb_em_tid': {'id': 7, 'name': 'Ann'}}],"
            + "'htm_quitapply': [{'billno': 'QUIT-1', 'billstatus': 'A', 'bb_em_tid': {'id': 8, 'name': 'Bob'}},"
            + " {'billno': 'QUIT-0', 'billstatus': 'F', 'bb_em_tid': {'id': 7, 'name': 'Ann'}}],"
            + "'hpfs_functionversion': [{'entity': 'hom_onbrdinfo', 'version': '1', 'quick': 'hom_onbrdquick'},"
            + " {'entity': 'hdm_regbasebill', 'version': '2', 'quick': 'hdm_regquick'}, {'entity': 'hdm_transferapply', 'version': '0'},"
            + " {'entity': 'htm_quitapply', 'version': '1', 'quick': 'htm_quitquick'}]}";

    @Test
    public void onboardingOpensItsQuickPageWhichTheRefusedLicenceNoticeClosesAgain() throws Exception {
        // Closing the certificate notice is enough to close the onboarding page behind it, as the
        // last assertion shows.
        String printed = run(DATA, "hspm_ermanfile", "op", "quickonbrd", "closeform", "hbp_certnotice");
        // Visibility is set on open in the order onboarding, regularization, transfer, quit,
        // change, before the list loads; transfer is hidden because its version is '0'.
        assertTrue(printed, printed.contains("hspm_ermanfile: visible true: quickonbrd\nhspm_ermanfile: visible true: quickreg\n"
                + "hspm_ermanfile: visible false: quicktransfer\nhspm_ermanfile: visible true: quickquit\n"
                + "hspm_ermanfile: visible true: quickchange\nhspm_ermanfile: list"));
        // The notice opens modally with infoType forbidden and callback forbidden just before the
        // onboarding quick page, which gets quick_change_op but no employee or assignment, since
        // no row is selected.
        assertTrue(printed, printed.contains("showForm hbp_certnotice (FormShowParameter) caption=null appId=null hasRight=false showType=Modal"
                + " target=null params={infoType=forbidden} callBack=forbidden\nhspm_ermanfile: showForm hom_onbrdquick (BillShowParameter)"
                + " caption=新增人员 appId=null hasRight=false showType=MainNewTabPage target=null params={quick_change_op=quickonbrd}\n"));
        assertTrue(printed, printed.contains("> closeform hbp_certnotice\nhbp_certnotice: closed\nhom_onbrdquick: closed\n"));
    }

    @Test
    public void quickChangeIsHiddenWhenNoChangeBillHasAVersion() throws Exception {
        // Setting the regularization version to '0' and dropping the quit version leaves no change
        // bill with a version, so all four change buttons are hidden.
        String printed = run(DATA.replace("'version': '2'", "'version': '0'").replace("'htm_quitapply', 'version': '1'", "'htm_quitapply'"), "hspm_ermanfile");
        assertTrue(printed, printed.contains("visible false: quickreg\nhspm_ermanfile: visible false: quicktransfer\n"
                + "hspm_ermanfile: visible false: quickquit\nhspm_ermanfile: visible false: quickchange\n"));
    }

    @Test
    public void transferStopsAtTheSelectionTheEmployeeAndTheRefusedLicence() throws Exception {
        // Four attempts run in one go: two rows, a row without an employee, an employee who has
        // left, and then a hired employee whose transfer is refused for lack of a licence.
        String printed = run(DATA, "hspm_ermanfile", "select", "21,22", "op", "quicktransfer", "select", "24", "op", "quicktransfer",
                "select", "23", "op", "quicktransfer", "select", "22", "op", "quicktransfer");
        // Selecting two rows is rejected with a one-row tip, and the operation is cancelled.
        assertTrue(printed, printed.contains("> op quicktransfer\nhspm_ermanfile: tip: 只能选择1条数据。\nhspm_ermanfile: operation quicktransfer cancelled\n"));
        assertTrue(printed, printed.contains("tip: 所选数据的员工ID异常\n") && printed.contains("tip: 所选员工已离职，不可操作调动，请重新选择\n"));
        // Only the last attempt reaches the licence check, which reports an error rather than a
        // tip and also cancels.
        assertTrue(printed, printed.contains("> op quicktransfer\nhspm_ermanfile: error: no licence: 调动\nhspm_ermanfile: operation quicktransfer cancelled\n"));
        // None of the four attempts opens a form.
        assertFalse(printed, printed.contains("showForm"));
    }

    @Test
    public void regularizationTransferAndQuitWithNoRowSelectedAskForOne() throws Exception {
        // With nothing selected, each operation itself completes as done and the plugin asks for a
        // row afterwards, unlike the transfer checks above, which cancel the operation.
        String printed = run(DATA, "hspm_ermanfile", "op", "quickreg", "op", "quicktransfer", "op", "quickquit");
        assertTrue(printed, printed.contains("> op quickreg\nhspm_ermanfile: operation quickreg done\nhspm_ermanfile: tip: 请选择要执行的数据。\n"
                + "> op quicktransfer\nhspm_ermanfile: operation quicktransfer done\nhspm_ermanfile: tip: 请选择要执行的数据。\n"
                + "> op quickquit\nhspm_ermanfile: operation quickquit done\nhspm_ermanfile: tip: 请选择要执行的数据。\n"));
        assertFalse(printed, printed.contains("showForm"));
    }

    @Test
    public void regularizationAndQuitOpenOnlyForEmployeesFreeToChange() throws Exception {
        String printed = run(DATA, "hspm_ermanfile", "select", "21", "op", "quickreg", "close", "select", "22", "op", "quickreg",
                "select", "23", "op", "quickreg", "select", "21", "op", "quickquit", "close", "select", "22", "op", "quickquit",
                "select", "23", "op", "quickquit");
        // Ann's regularization page opens with employee 7 and assignment 21 and names bb_em_tid as
        // the employee field, with a callback keyed by the page number; the close step dismisses
        // it before the next selection.
        assertTrue(printed, printed.contains("showForm hdm_regquick (BillShowParameter) caption=新增转正 appId=null hasRight=false showType=MainNewTabPage"
                + " target=null params={quick_change_op=quickreg, quick_change_employee_id=7, quick_change_assignment_id=21,"
                + " quick_change_employee_field=bb_em_tid} callBack=hdm_regquick\n"));
        // Bob's pending bill REG-1 blocks a second regularization, and the message quotes his name
        // and the bill number.
        assertTrue(printed, printed.contains("error: 检测到“Bob”存在其他的转正事务，单据编号为“REG-1”，不可重复发起；\n"));
        // Employee 9 has no probation relation, so regularization is refused with a tip.
        assertTrue(printed, printed.contains("tip: 所选员工非试用期员工，请重新选择。\n"));
        assertTrue(printed, printed.contains("showForm htm_quitquick (BillShowParameter) caption=新增离职"));
        // Quit follows the same pattern: Bob's pending QUIT-1 blocks it, and the departed employee
        // 9 gets a tip.
        assertTrue(printed, printed.contains("error: 所选人员“Bob”已经存在于离职单据“QUIT-1”中。\n") && printed.contains("tip: 所选员工已离职，请重新选择。\n"));
    }
}
