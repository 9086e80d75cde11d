/*
 * Checks how saving an appoint/remove relation keeps its start and end dates in line with the
 * appointment and dismissal dates. While appointtypestatus is '2', each save sets the start date
 * from appointdate and the end date from dismissdate. Under status '1', the dismiss date is saved
 * alone and the start and end dates are left unset or cleared.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class FileManageAppointRemoveRelPluginTest extends RunnerTestCase {

    private static final String DATA = "{'hrpi_appointremoverel': [{'id': 91, 'appointtypestatus': '1', 'appointdate': '2021-03-01'},"
            + " {'id': 92, 'appointtypestatus': '2', 'dismissdate': '2022-05-31', 'enddate': '2022-05-31'}]}";

    @Test
    public void theDismissDateIsTheEndDateOnlyWhileTheStatusIsRemoval() throws Exception {
        // One record goes through three saves: a dismiss date under status 1, a switch to status
        // 2, and then a new appointment date.
        String printed = run(DATA, "hrpi_appointremoverel?pk=91", "set", "dismissdate", "2023-01-31", "op", "save",
                "set", "appointtypestatus", "2", "op", "save", "set", "appointdate", "2021-04-01", "op", "save");
        // Under status 1, no start or end date is written.
        assertTrue(printed, printed.contains("saved hrpi_appointremoverel {id=91, appointtypestatus=1, appointdate=2021-03-01 00:00:00,"
                + " dismissdate=2023-01-31 00:00:00}"));
        assertTrue(printed, printed.contains("{id=91, appointtypestatus=2, appointdate=2021-03-01 00:00:00, dismissdate=2023-01-31 00:00:00,"
                + " startdate=2021-03-01 00:00:00, enddate=2023-01-31 00:00:00}"));
        // Changing the appointment date under status 2 moves the start date to 2021-04-01 on the
        // next save.
        assertTrue(printed, printed.contains("appointdate=2021-04-01 00:00:00, dismissdate=2023-01-31 00:00:00, startdate=2021-04-01 00:00:00,"));
        // Switching record 92 back to status 1 clears its start and end dates but keeps the
        // dismiss date.
        assertTrue(run(DATA, "hrpi_appointremoverel?pk=92", "set", "appointtypestatus", "1", "op", "save")
                .contains("{id=92, appointtypestatus=1, dismissdate=2022-05-31 00:00:00, enddate=null, startdate=null}"));
    }
}
