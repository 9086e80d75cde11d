/*
 * Covers revising an entry date on the employment list and a depart date on the termination card
 * through modal dialogs. The list operation needs exactly one selected row, the dialog shows the
 * original date, and confirming a new date saves it and reports success on the file home. The
 * termination flow writes a date only when the dialog returns one.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class ReviseDatePluginsTest extends RunnerTestCase {

    private static final String DATA = "{'hrpi_empentrel': [{'id': 1, 'entrydate': '2020-03-01'}, {'id': 2, 'entrydate': '2021-05-10'}],"
            + "'hrpi_terminationinfo': [{'id': 5, 'departdate': '2024-08-31'}]}";

    @Test
    public void entryDateOfTheOneSelectedRowIsRevisedThroughTheDialog() throws Exception {
        // The operation is tried with no selection, then with two rows, then with row 2 while the
        // dialog is closed unconfirmed, and finally confirmed with 2021-06-01.
        String printed = run(DATA, "hspm_filehome", "child", "hspm_empentrel_ly", "op", "reviseentrydate",
                "select", "1,2", "op", "reviseentrydate", "select", "2", "op", "reviseentrydate", "value", "orginalentrydate", "close",
                "op", "reviseentrydate", "set", "newentrydate", "2021-06-01", "op", "ok");
        assertTrue(printed, printed.contains("> op reviseentrydate\nhspm_empentrel_ly: tip: 请选择要执行的数据。\n"));
        assertTrue(printed, printed.contains("hspm_empentrel_ly: tip: 只能选择一条数据执行操作！\n"));
        // The dialog receives the selected id and answers through reviseCallback.
        assertTrue(printed, printed.contains("showType=Modal target=null params={selectedRowId=2} callBack=reviseCallback"));
        // The dialog shows record 2's entry date, 2021-05-10, before it is closed.
        assertTrue(printed, printed.contains("hspm_reviseentrydialog: orginalentrydate = 2021-05-10\n> close\nhspm_reviseentrydialog: closed\n> op"));
        // Success is reported on the file home, which holds the embedded list.
        assertTrue(printed, printed.contains("hspm_filehome: success: 操作成功\n"));
        assertTrue(printed, printed.contains("saved hrpi_empentrel {id=2, entrydate=2021-06-01 00:00:00}"));
    }

    @Test
    public void departDateIsWrittenAndTheOperationRunAgainOnlyWhenTheDialogReturnsADate() throws Exception {
        // The first ok is pressed with no new date, so the dialog simply closes. The second round
        // supplies 2024-09-30.
        String printed = run(DATA, "hspm_filehome", "child", "hspm_terminationinfo_ly", "{'pk': 5}", "op", "revisedepartdate",
                "value", "orginaldepartdate", "op", "ok", "op", "revisedepartdate", "set", "newdepartdate", "2024-09-30", "op", "ok");
        assertTrue(printed, printed.contains("hspm_revisedepartdialog: orginaldepartdate = 2024-08-31\n> op ok\n"
                + "hspm_revisedepartdialog: operation ok done\nhspm_revisedepartdialog: closed\nhspm_revisedepartdialog: operation close done\n> op"));
        // Only after a date comes back is revisedepartdate run again on the card, followed by
        // success on the file home.
        assertTrue(printed, printed.contains("hspm_terminationinfo_ly: operation revisedepartdate done\nhspm_filehome: success: 操作成功\n"));
        assertTrue(printed, printed.contains("saved hrpi_terminationinfo {id=5, departdate=2024-09-30 00:00:00}"));
        // The empty first confirmation must never write a null date.
        assertFalse(printed, printed.contains("departdate=null"));
    }
}
