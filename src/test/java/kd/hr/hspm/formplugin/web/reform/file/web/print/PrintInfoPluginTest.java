/*
 * Checks how the print plugin orders and patches each person-info entity's rows before printing.
 * Work and education rows come newest first, by start date and then by end date. The maximum end
 * date on employment rows prints as -, and some entities sort descending on a configured date
 * field.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.print;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class PrintInfoPluginTest extends RunnerTestCase {

    private static final String PLUGIN = PrintInfoPlugin.class.getName();

    /**
     * Work rows 2 and 3 share a start date, so the end date must break the tie. The employment
     * rows cover a far-future end date, a past one, an explicit null and a missing field.
     */
    private static final String DATA = "{'hrpi_preworkexp': [{'id': 1, 'startdate': '2015-03-01', 'enddate': '2017-06-30'},"
            + " {'id': 2, 'startdate': '2018-01-01', 'enddate': '2019-05-31'}, {'id': 3, 'startdate': '2018-01-01', 'enddate': '2020-12-31'}],"
            + "'hrpi_pereduexp': [{'id': 11, 'admissiondate': '2008-09-01', 'gradutiondate': '2012-07-01'},"
            + " {'id': 12, 'admissiondate': '2012-09-01', 'gradutiondate': '2015-07-01'}],"
            + "'hrpi_empentrel': [{'id': 31, 'enddate': '2999-12-31'}, {'id': 32, 'enddate': '2019-12-31'}, {'id': 33, 'enddate': null}, {'id': 34}],"
            + "'hrpi_perprotitle': [{'id': 51, 'awardtime': '2019-01-01'}, {'id': 52, 'awardtime': '2021-01-01'}],"
            + "'hrpi_perocpqual': [{'id': 61, 'registratedate': null}, {'id': 62, 'registratedate': '2020-01-01'}]}";

    @Test
    public void rowsComeNewestFirstByStartThenEndDate() throws Exception {
        // Rows 3 and 2 tie on 2018-01-01, and the later end date of 2020-12-31 puts row 3 first.
        assertTrue(run(DATA, "print", PLUGIN, "hrpi_preworkexp").contains("print hrpi_preworkexp: 3 rows\n"
                + "  {id=3, startdate=2018-01-01 00:00:00, enddate=2020-12-31 00:00:00}\n"
                + "  {id=2, startdate=2018-01-01 00:00:00, enddate=2019-05-31 00:00:00}\n"
                + "  {id=1, startdate=2015-03-01 00:00:00, enddate=2017-06-30 00:00:00}\n"));
        // Education sorts on admission date, so row 12 from 2012 comes before row 11 from 2008.
        assertTrue(run(DATA, "print", PLUGIN, "hrpi_pereduexp").contains("print hrpi_pereduexp: 2 rows\n  {id=12,"));
    }

    @Test
    public void onlyTheMaximumEndDateIsReplaced() throws Exception {
        // Only 2999-12-31 becomes -; the past, null and absent end dates print unchanged.
        assertTrue(run(DATA, "print", PLUGIN, "hrpi_empentrel").contains("  {id=31, enddate=-}\n  {id=32, enddate=2019-12-31 00:00:00}\n"
                + "  {id=33, enddate=null}\n  {id=34}\n"));
    }

    @Test
    public void configuredFieldSortsDescendingAndAnEmptyFirstValueKeepsTheOrder() throws Exception {
        // Titles sort descending on awardtime, so 2021 comes before 2019.
        assertTrue(run(DATA, "print", PLUGIN, "hrpi_perprotitle").contains("  {id=52, awardtime=2021-01-01 00:00:00}\n  {id=51, awardtime=2019-01-01 00:00:00}\n"));
        // Row 61's null registratedate comes first, and the input order is kept.
        assertTrue(run(DATA, "print", PLUGIN, "hrpi_perocpqual").contains("  {id=61, registratedate=null}\n  {id=62,"));
    }
}
