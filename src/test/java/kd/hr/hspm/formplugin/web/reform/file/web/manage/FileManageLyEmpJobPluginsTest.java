/*
 * Scripts the adjust operation on the job-relation list and checks which record the adjust form
 * opens for. Adjust works on the one record still in effect, asks the user to choose when several
 * are, and offers to add one when none is. Setting a start date then fills organisation, position,
 * company and job from the position relation in effect on that date.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class FileManageLyEmpJobPluginsTest extends RunnerTestCase {

    /**
     * Assignment 11 has one ended record, 51, and one in effect, 52. Assignment 12 has two in
     * effect, and 13 has none. Relation 62 starts on 2022-07-01, and only relation 61 carries a
     * company and a job.
     */
    private static final String DATA = "{'hrpi_assignment': [{'id': 11, 'org': {'id': 1}}, {'id': 13}],"
            + " 'hpfs_appparam': [{'app': 'hr_common', 'org': 1, 'key': 'evaluationjobisctr', 'value': true}],"
            + " 'hrpi_empjobrel': [{'id': 51, 'assignment': {'id': 11, 'org': {'id': 1}}, 'orgrelseq': 2, 'enddate': '2022-12-31'},"
            + " {'id': 52, 'assignment': {'id': 11, 'org': {'id': 1}}, 'orgrelseq': 2, 'enddate': '2999-12-31'},"
            + " {'id': 53, 'assignment': {'id': 12}, 'enddate': '2999-12-31'}, {'id': 54, 'assignment': {'id': 12}, 'enddate': '2999-12-31'}],"
            + " 'hrpi_empposorgrel': [{'id': 61, 'assignment': 11, 'orgrelseq': 2, 'isdeleted': false, 'timeseq': 1, 'startdate': '2020-01-01',"
            + " 'enddate': '2999-12-31', 'adminorg': {'id': 1, 'belongcompany': {'id': 9}}, 'position': {'id': 71}, 'job': {'id': 81}},"
            + " {'id': 62, 'assignment': 11, 'orgrelseq': 2, 'isdeleted': false, 'timeseq': 2, 'startdate': '2022-07-01',"
            + " 'enddate': '2999-12-31', 'adminorg': {'id': 2}, 'position': {'id': 72}}]}";

    @Test
    public void adjustOpensTheRecordInEffectAndTheStartDateFillsOrgPositionCompanyAndJobFromTheLatestRelation() throws Exception {
        // Record 51 is selected, but it has ended, so adjust still opens record 52.
        String printed = run(DATA, "hrpi_empjobrel_list?assignment=11&employee=7", "select", "51", "op", "adjust",
                "set", "startdate", "2022-01-01", "op", "adjust");
        // The parameters carry orgrelseq 0, yet the form data then shows the record's own value of
        // 2.
        assertTrue(printed, printed.contains("showForm hrpi_empjobrel (FormShowParameter) caption=null appId=null hasRight=true showType=Modal"
                + " target=null params={selectedRowId=52, orgrelseq=0, assignment=11, isadjust=true, employee=7} callBack=adjust_callback_id"));
        // In adjust mode the form shows bar_adjust and hides bar_save.
        assertTrue(printed, printed.contains("hrpi_empjobrel: visible true: bar_adjust\nhrpi_empjobrel: visible false: bar_save"));
        assertTrue(printed, printed.contains("orgrelseq=2, beforeadjempjobrel={id=52,"));
        // On a start date of 2022-01-01, relation 62 is not yet in effect, so relation 61 supplies
        // the values, and the company comes from the organisation's belongcompany, 9.
        assertTrue(printed, printed.contains("adminorg={id=1, belongcompany={id=9}}, position={id=71}, company={id=9}, job={id=81}, id="));
    }

    @Test
    public void severalRecordsInEffectAskForOneAndNoneOffersANewOne() throws Exception {
        assertTrue(run(DATA, "hrpi_empjobrel_list?assignment=12", "op", "adjust").contains("tip: 当前有多条生效中的数据，请选择一条进行操作。"));
        // With nothing in effect, answering Yes opens a blank form with no selected row and
        // orgrelseq 1. Saving that form stores the open end date 2999-12-31.
        String printed = run(DATA, "hrpi_empjobrel_list?assignment=13&employee=7", "op", "adjust", "confirm", "adjust_new", "Yes", "op", "save");
        assertTrue(printed, printed.contains("confirm adjust_new (OKCancel): 当前暂无生效中的职级职等数据，是否直接新增？"));
        assertTrue(printed, printed.contains("params={selectedRowId=null, orgrelseq=1, assignment=13, isadjust=true, employee=7}"));
        assertTrue(printed, printed.contains("saved hrpi_empjobrel {enddate=2999-12-31 00:00:00, orgrelseq=1, assignment={id=13}, employee=null, "));
    }
}
