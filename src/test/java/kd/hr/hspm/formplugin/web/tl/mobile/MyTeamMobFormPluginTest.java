/*
 * Checks the row order of mobile team lists. Education is sorted by admission date and then
 * graduation date, and other lists by start date, newest first in each case.
 */
package kd.hr.hspm.formplugin.web.tl.mobile;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class MyTeamMobFormPluginTest extends RunnerTestCase {

    /**
     * Rows 2 and 3 share an admission date, so graduation orders them: 3 (2013) comes before 2
     * (2012), then 1 (2005). Work rows order as 2, 3, 1 by start dates 2015, 2012, 2010.
     */
    private static final String DATA = "{'hrpi_pereduexp': [{'id': 1, 'admissiondate': '2005-09-01', 'gradutiondate': '2009-07-01'},"
            + "{'id': 2, 'admissiondate': '2009-09-01', 'gradutiondate': '2012-07-01'}, {'id': 3, 'admissiondate': '2009-09-01', 'gradutiondate': '2013-07-01'}],"
            + "'hrpi_preworkexp': [{'id': 1, 'startdate': '2010-01-01'}, {'id': 2, 'startdate': '2015-01-01'}, {'id': 3, 'startdate': '2012-01-01'}]}";

    @Test
    public void educationSortsByAdmissionThenGraduationAndOtherListsByStartDateNewestFirst() throws Exception {
        String printed = run(DATA, "hspm_pereduexp_tlmob_moblist");
        assertTrue(printed, printed.contains("  3 | - | 2009-09-01 | 2013-07-01\nhspm_pereduexp_tlmob_moblist:   2 |"));
        assertTrue(printed, printed.indexOf("  2 |") < printed.indexOf("  1 |"));
        printed = run(DATA, "hspm_preworkexp_tlmob_moblist");
        assertTrue(printed, printed.indexOf("  2 |") < printed.indexOf("  3 |") && printed.indexOf("  3 |") < printed.indexOf("  1 |"));
    }

    @Test
    public void listWithoutBillFormKeepsItsOrder() throws Exception {
        // An empty billFormId opens the list with no bill form, and its rows stay in store order
        // 1, 2, 3.
        String printed = run(DATA, "hspm_pereduexp_tlmob_moblist?billFormId=");
        assertTrue(printed, printed.indexOf("  1 |") < printed.indexOf("  2 |") && printed.indexOf("  2 |") < printed.indexOf("  3 |"));
    }
}
