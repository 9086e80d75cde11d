/*
 * Checks that the service-length form recomputes the company and work figures as each adjustment
 * is entered, measuring up to the end date. The work ages wait until there is a join date.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class ServiceLengthAndTrialPluginsTest extends RunnerTestCase {

    private static final String DATA = "{'hrpi_perserlen': [{'id': 1, 'joincomdate': '2020-01-01', 'startdate': '2019-01-01',"
            + " 'joinworktime': '2015-07-01', 'enddate': '2022-12-31'}, {'id': 2}]}";

    @Test
    public void eachInputRecomputesItsFiguresUpToTheEndDate() throws Exception {
        String printed = run(DATA, "hspm_perserlen?pk=1", "set", "adjustcomtime", "0.5", "set", "comserviceadjyear", "1",
                "set", "adjustworkage", "2", "set", "adjustworktime", "-1", "op", "save");
        // Up to 2022-12-31, the two company figures come to 3.00 and 4.00 before adjustments of
        // 0.5 and 1. Both work figures come to 7.51 before adjustments of 2 and -1, and every
        // computed value keeps two decimals.
        assertTrue(printed, printed.contains("adjustcomtime=0.5, comsercount=3.50, comserviceadjyear=1, comserviceyear=5.00,"
                + " adjustworkage=2, socialworkage=9.51, adjustworktime=-1, workyear=6.51}"));
    }

    @Test
    public void workAgesWaitForTheJoinDateButAnEndDateWritesZero() throws Exception {
        String printed = run(DATA, "hspm_perserlen?pk=2", "set", "adjustworkage", "1", "value", "socialworkage",
                "set", "enddate", "2024-01-01", "value", "socialworkage", "value", "comserviceyear");
        // Record 2 has no dates, so socialworkage stays null after an adjustment. Setting an end
        // date writes 0, while comserviceyear stays null.
        assertTrue(printed, printed.contains("socialworkage = null\n> set enddate 2024-01-01\n> value socialworkage\n"
                + "hspm_perserlen: socialworkage = 0\n> value comserviceyear\nhspm_perserlen: comserviceyear = null\n"));
    }
}
