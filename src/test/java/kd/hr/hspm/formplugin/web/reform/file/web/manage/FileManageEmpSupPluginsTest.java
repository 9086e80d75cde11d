/*
 * Tests the superior-relation form and lists on hrpi_empsuprel. The form is opened with an
 * employee, an assignment and a custom status in its query. It narrows its two position pickers,
 * attaches the enddate prompt as a tip and turns the custom status into the cus_status option of
 * do_save. The list refuses batch expiry and expires a single row only after a confirm, and the
 * history list shows the rows of the employee named in its query.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class FileManageEmpSupPluginsTest extends RunnerTestCase {

    /**
     * Report types 1010 and 1020 drive the picker filter; employee 7 has three position records,
     * two on assignment 11 and one on 12, and employee 8 has one.
     */
    private static final String DATA = "{'reporttype': [{'id': 1010}, {'id': 1020}],"
            + " 'hrcs_prompt': [{'entity': 'hrpi_empsuprel', 'field': 'enddate', 'content': 'Last day'}],"
            + " 'hrpi_empposorgrel': [{'id': 31, 'employee': {'id': 7}, 'assignment': {'id': 11}, 'startdate': '2020-01-01', 'enddate': '2022-12-31'},"
            + " {'id': 32, 'employee': {'id': 7}, 'assignment': {'id': 11}, 'startdate': '2023-01-01', 'enddate': '2999-12-31'},"
            + " {'id': 33, 'employee': {'id': 7}, 'assignment': {'id': 12}}, {'id': 35, 'employee': {'id': 8}}],"
            + " 'hrpi_empsuprel': [{'id': 101, 'employee': {'id': 7}}, {'id': 102, 'employee': {'id': 7}}, {'id': 103, 'employee': {'id': 8}}]}";

    @Test
    public void pickersAreNarrowedADirectReportTakesTheOneRecordInEffectAndSaveCarriesTheMode() throws Exception {
        // A new relation for employee 7 on assignment 11; the own-position picker opens twice,
        // before and after the report type is switched to 1010 with start date 2023-02-01.
        String printed = run(DATA, "hrpi_empsuprel?status=ADDNEW&employee=7&assignment=11&cus_status=cus_addnew",
                "f7", "superiorempposorgrel", "f7", "empposorgrel", "set", "reporttype", "1020", "set", "startdate", "2023-02-01",
                "set", "reporttype", "1010", "f7", "empposorgrel", "op", "do_save");
        assertTrue(printed, printed.contains("tips enddate: Last day (text, hover, icon)"));
        // The superior picker offers only 35, a position of another employee, and leaves out every
        // record of employee 7.
        assertTrue(printed, printed.contains("f7 superiorempposorgrel lists hrpi_empposorgrel [35]"));
        // Under report type 1020, the own picker lists both records of assignment 11 whatever
        // their dates.
        assertTrue(printed, printed.contains("f7 empposorgrel lists hrpi_empposorgrel [31, 32]"));
        // Under 1010 it keeps only 32, the record in effect on 2023-02-01, and the save stores it
        // as empposorgrel.
        assertTrue(printed, printed.contains("f7 empposorgrel lists hrpi_empposorgrel [32]"));
        // The custom status cus_addnew reaches do_save as addSuperior.
        assertTrue(printed, printed.contains("operation do_save option {cus_status=addSuperior}"));
        assertTrue(printed, printed.contains("saved hrpi_empsuprel {reporttype={id=1010}, empposorgrel={id=32,"));
    }

    @Test
    public void expiringLocksTheFieldsAndSavesAsExpiry() throws Exception {
        // Expiry opens record 101 in edit mode with opKey expire.
        String printed = run(DATA, "hrpi_empsuprel?pk=101&status=EDIT&employee=7&assignment=11&opKey=expire&cus_status=cus_expire", "op", "do_save");
        // Report type, start date and superior are locked in one call.
        assertTrue(printed, printed.contains("enable false: reporttype, startdate, superiorempposorgrel"));
        // cus_expire is passed on as expireSuperior, and the saved record gets an end date.
        assertTrue(printed, printed.contains("operation do_save option {cus_status=expireSuperior}"));
        assertTrue(printed, printed.contains("saved hrpi_empsuprel {id=101, employee={id=7}, enddate="));
    }

    @Test
    public void theListExpiresOneRowOnlyAfterAConfirmAndTheHistoryListsTheEmployeesRows() throws Exception {
        // Two rows are first expired together, which is refused; then row 101 is expired alone,
        // and its confirm is answered OK.
        String printed = run(DATA, "hrpi_empsuprel_list", "select", "101,102", "op", "donothing_expire",
                "select", "101", "op", "donothing_expire", "confirm", "ExpireCallBack", "OK");
        assertTrue(printed, printed.contains("error: 不支持批量失效，请选择一行数据。"));
        assertTrue(printed, printed.contains("confirm ExpireCallBack (OKCancel): 失效选中的汇报关系后将无法恢复，确认失效？"));
        // After OK, the expire operation runs with confirmCallBack set, and the list reloads all
        // three rows.
        assertTrue(printed, printed.contains("operation expire option {confirmCallBack=1}\nhrpi_empsuprel_list: operation expire done\n"
                + "hrpi_empsuprel_list: list hrpi_empsuprel: 3 rows"));
        // The history list, given employee 7, shows only 101 and 102.
        printed = run(DATA, "hrpi_empsuprel_his_list?employee=7");
        assertTrue(printed, printed.contains("list hrpi_empsuprel: 2 rows"));
        assertFalse(printed, printed.contains("  103 |"));
    }
}
