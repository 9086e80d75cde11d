/*
 * Checks that each employee job relation is given a job class long name built from its job's class
 * chain, both when the list is shown and when the record is saved. The list test expects relation
 * 51 to show Tech_Soft, because its job 81 is in class Soft and Soft's parent is Tech. The save
 * test expects the name to be worked out again on each save after the job changes.
 */
package kd.hr.hspm.formplugin.web.reform.file.common;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class EmpJobRelJobClassLongNamePluginsTest extends RunnerTestCase {

    /**
     * Class 2 has class 1 as parent, job 83 has no class, job 84 has an end date, and relation 55
     * has no job at all, so the data covers a two-level chain, a single class, a missing class and
     * a missing job.
     */
    private static final String DATA = "{'jobclass': [{'id': 1, 'name': 'Tech'}, {'id': 2, 'name': 'Soft', 'parent': {'id': 1}}, {'id': 3, 'name': 'Sales'}],"
            + " 'job': [{'id': 81, 'jobclass': {'id': 2}}, {'id': 82, 'jobclass': {'id': 3}}, {'id': 83}, {'id': 84, 'jobclass': {'id': 3}, 'enddate': '2010-12-31'}],"
            + " 'hrpi_empjobrel': [{'id': 51, 'job': {'id': 81}}, {'id': 52, 'job': {'id': 82}}, {'id': 53, 'job': {'id': 83}}, {'id': 54, 'job': {'id': 84}}, {'id': 55}]}";

    @Test
    public void theLongNameRunsFromTheTopClassDownForJobsInEffect() throws Exception {
        String printed = run(DATA, "hrpi_empjobrel_list");
        assertTrue(printed, printed.contains("  51 | null | null | Tech_Soft\n"));
        assertTrue(printed, printed.contains("  52 | null | null | Sales\n"));
        // Job 84 points at class 3, the same class as job 82. Because it also has an end date, the
        // expected name is null rather than Sales.
        assertTrue(printed, printed.contains("  54 | null | null | null\n"));
        assertTrue(printed, printed.contains("  55 | null | null | null\n"));
    }

    @Test
    public void theFieldFollowsTheJob() throws Exception {
        // Relation 51 is saved three times: with its stored job, then with job 82, then with no
        // job. Each saved line below checks one of these saves in that order.
        String printed = run(DATA, "hrpi_empjobrel?pk=51", "op", "save", "set", "job", "82", "op", "save", "set", "job", "null", "op", "save");
        assertTrue(printed, printed.contains("saved hrpi_empjobrel {id=51, job={id=81}, jobclasslongname=Tech_Soft"));
        assertTrue(printed, printed.contains("saved hrpi_empjobrel {id=51, job={id=82, jobclass={id=3}}, jobclasslongname=Sales"));
        assertTrue(printed, printed.contains("saved hrpi_empjobrel {id=51, job=null, jobclasslongname=null"));
    }
}
