/*
 * Runs the mobile employee form and the mobile birthday form through the shared runner. Setting
 * the birthday drives the age and fills the birthday variants that are still empty. Confirming a
 * change stamps the record, and abandoning restores the picture held on the employee.
 */
package kd.hr.hspm.formplugin.web.reform.file.mobile.form;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class EmployeeMobEditPluginsTest extends RunnerTestCase {

    /**
     * Employee 7 holds ann.png while its form record 7 holds new.png. Record 8 already has both
     * birthday variants filled.
     */
    private static final String DATA = "{'hrpi_employee': [{'id': 7, 'headsculpture': 'ann.png'}],"
            + " 'hspm_employee_e': [{'id': 7, 'employee': {'id': 7}, 'headsculpture': 'new.png'},"
            + " {'id': 8, 'julianbirthday': '1985-05-05', 'lunarcalendarbirthday': 'kept'}]}";

    @Test
    public void employeeFormComputesAgeStampsBsedOnConfirmAndRestoresThePictureOnAbandon() throws Exception {
        // The expected age is worked out at run time: a birthday in 2000 gives this year minus
        // 2000. Clearing the birthday is expected to give age 0.
        String printed = run(DATA, "hspm_ermanfilemob", "child", "hspm_employee_mob", "{\"pk\": 7}", "set", "birthday", "2000-01-01",
                "op", "confirmchange", "op", "abandon", "set", "birthday", "null");
        assertTrue(printed, printed.contains("updateView age=" + (java.time.LocalDate.now().getYear() - 2000)));
        // Confirmchange is expected to write datastatus 0 and a bsed equal to today's date.
        assertTrue(printed, printed.contains("datastatus=0") && printed.contains(", bsed=" + java.time.LocalDate.now()));
        // After abandon, the picture is expected to come back as ann.png from hrpi_employee, not
        // new.png from the form record.
        assertTrue(printed, printed.contains("> op abandon\nhspm_employee_mob: operation abandon done\nhspm_employee_mob: updateView headsculpture=ann.png"));
        assertTrue(printed, printed.contains("updateView age=0"));
    }

    @Test
    public void birthdayFillsAnEmptyJulianBirthdayThenItsLunarOneAndNeverOverwrites() throws Exception {
        // Record 7 has no julian birthday, so setting the birthday is expected to fill the lunar
        // birthday.
        String empty = run(DATA, "hspm_employeebirthday_mob?pk=7", "set", "birthday", "1990-02-11", "value", "lunarcalendarbirthday");
        assertTrue(empty, empty.contains("lunarcalendarbirthday = 1990年正月十六"));
        // Record 8 keeps its julian birthday when the birthday is set. Only after the lunar value
        // is cleared does a new julian birthday refill it.
        String filled = run(DATA, "hspm_employeebirthday_mob?pk=8", "set", "birthday", "1990-02-11", "value", "julianbirthday",
                "set", "lunarcalendarbirthday", "null", "set", "julianbirthday", "2020-01-25", "value", "lunarcalendarbirthday");
        assertTrue(filled, filled.contains("julianbirthday = 1985-05-05") && filled.contains("lunarcalendarbirthday = 2020年正月初一"));
    }
}
