/*
 * Checks that tutor lists and tutor forms show the tutor's primary post: the department, position,
 * company and job come from the relation marked isprimary.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class FileManageLyEmpTutorPluginsTest extends RunnerTestCase {

    /**
     * Employee 7 has a non-primary Support relation and a primary Sales one. Employee 9 has no
     * relation, and tutor record 3 starts with no tutor.
     */
    private static final String DATA = "{'hrpi_employee': [{'id': 7}, {'id': 9}],"
            + "'hrpi_empposorgrel': [{'id': 70, 'employee': {'id': 7}, 'isprimary': false, 'adminorg': {'name': 'Support'}},"
            + " {'id': 71, 'employee': {'id': 7}, 'isprimary': true, 'adminorg': {'name': 'Sales'}, 'position': {'name': 'Lead'},"
            + " 'company': {'name': 'Acme'}, 'job': {'name': 'Manager'}}],"
            + "'hrpi_emptutor': [{'id': 1, 'tutor': {'id': 7}}, {'id': 2, 'tutor': {'id': 9}}, {'id': 3}]}";

    @Test
    public void tutorsPrimaryOrgPositionCompanyAndJobAreListed() throws Exception {
        String printed = run(DATA, "hspm_emptutorlist_ly");
        // Tutor 7 resolves through the primary relation, so Support never shows. Tutor 9 has no
        // relation, so every post column is null.
        assertTrue(printed, printed.contains("  1 | null | Sales | Lead | Acme | Manager\n"));
        assertTrue(printed, printed.contains("  2 | null | null | null | null | null\n"));
    }

    @Test
    public void changedTutorFillsOrClearsTheFourNames() throws Exception {
        // Setting tutor 7 fills the four text fields. Switching to tutor 9 then resets them to
        // null instead of keeping Sales.
        String printed = run(DATA, "hspm_emptutor_ly?pk=3", "set", "tutor", "7", "op", "save", "set", "tutor", "9", "op", "save");
        assertTrue(printed, printed.contains("adminorgtext=Sales, positiontext=Lead, companytext=Acme, jobtext=Manager}"));
        assertTrue(printed, printed.contains("adminorgtext=null, positiontext=null, companytext=null, jobtext=null}"));
    }
}
