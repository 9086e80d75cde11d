/*
 * Opens the mobile file and checks two things. When the file's employee is linked to user 1, the
 * card, the contact list and a child form all work on employee 7. When the employee is linked to
 * another user, neither the card name nor any record appears. Group visibility follows file view
 * 4, which lists only the contacts group.
 */
package kd.hr.hspm.formplugin.web.reform.file.mobile.form;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class MainFileMobileEditPluginTest extends RunnerTestCase {

    /**
     * Employee 7 has assignments 11 (primary) and 12. Contact 1 belongs to employee 7 and contact
     * 3 to employee 8.
     */
    private static final String DATA = "{'hrpi_employee': [{'id': 7, 'name': 'Ann', 'user': {'id': 1}}],"
            + " 'hrpi_assignment': [{'id': 11, 'employee': {'id': 7}, 'isprimary': true}, {'id': 12, 'employee': {'id': 7}}],"
            + " 'hspm_fileview': [{'id': 4, 'enable': '1', 'employeeself': true, 'groupentity': [{'groupnumber': 'hrpi_emrgcontact',"
            + "  'groupname': 'Contacts', 'pagenumber': 'hrpi_emrgcontact', 'fieldentity': [{'fieldnumber': 'phone', 'isrequired': true}]}]}],"
            + " 'hrpi_emrgcontact': [{'id': 1, 'name': 'Bob', 'employee': {'id': 7}}, {'id': 3, 'name': 'Dan', 'employee': {'id': 8}}]}";

    @Test
    public void theSignedInUsersFileShowsTheCardAndItsPagesWorkOnThePerson() throws Exception {
        String printed = run(DATA, "hspm_ermanfilemob", "child", "hrpi_emrgcontact_moblist", "child", "hrpi_perserlen_mob", "op", "save");
        // Only the configured contacts group is expected to be visible; the employee group is
        // hidden.
        assertTrue(printed, printed.contains("hspm_ermanfilemob: visible true: hrpi_emrgcontact\nhspm_ermanfilemob: visible false: hspm_employee_e\n"));
        assertTrue(printed, printed.contains("target=headcardflex\nhspm_ermanfileheadmob: data filerecordbutton") && printed.contains("label username = Ann"));
        // The list is titled from the view's group name and shows one row, because contact 3
        // belongs to another employee.
        assertTrue(printed, printed.contains("label titlelabelap = Contacts") && printed.contains("list hrpi_emrgcontact: 1 rows;"));
        // The saved service length record is expected to get the full employee record and primary
        // assignment 11, not assignment 12.
        assertTrue(printed, printed.contains("saved hrpi_perserlen {employee={id=7, name=Ann, user={id=1}}, assignment={id=11,"));
        // Linking the employee to user 2 instead of user 1 is expected to leave the card name
        // unset and Bob out of the list.
        String stranger = run(DATA.replace("'user': {'id': 1}", "'user': {'id': 2}"), "hspm_ermanfilemob", "child", "hrpi_emrgcontact_moblist");
        assertFalse(stranger, stranger.contains("label username") || stranger.contains("  1 | Bob"));
    }
}
