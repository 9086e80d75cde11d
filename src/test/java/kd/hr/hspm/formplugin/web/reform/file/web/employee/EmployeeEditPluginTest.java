/*
 * Checks abandon on the employee edit form. The header picture returns to the one saved in
 * hrpi_employee, or to the default image when that record has none.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.employee;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class EmployeeEditPluginTest extends RunnerTestCase {

    /**
     * Record 7 has a saved picture in hrpi_employee and a different one in hspm_employee_e. Record
     * 8 has no saved picture.
     */
    private static final String DATA = "{'hrpi_employee': [{'id': 7, 'headsculpture': 'ann_saved.png'}, {'id': 8}],"
            + "'hspm_employee_e': [{'id': 7, 'headsculpture': 'ann_new.png'}, {'id': 8, 'headsculpture': 'bo_new.png'}]}";

    @Test
    public void abandonRestoresTheSavedHeadPictureOrTheDefault() throws Exception {
        // After saveatt the field still reads ann_new.png, and only abandon brings back
        // ann_saved.png.
        String printed = run(DATA, "hspm_employee_e?pk=7", "op", "saveatt", "value", "headsculpture", "op", "abandon");
        assertTrue(printed, printed.contains("headsculpture = ann_new.png\n"));
        assertTrue(printed, printed.contains("operation abandon done\nhspm_employee_e: updateView headsculpture=ann_saved.png\n"));
        printed = run(DATA, "hspm_employee_e?pk=8", "op", "abandon");
        assertTrue(printed, printed.contains("updateView headsculpture=/images/pc/emotion/default_person_82_82.png\n"));
    }
}
