/*
 * Checks the shared attachment plugin on the dispatch pages. A new record saved on
 * hspm_dispatchinfo_e takes the file's employee and assignment from the page parameters. It only
 * takes them for fields that hrpi_empposorgrel's metadata declares. The hspm_dispatchinfo_ly list
 * shows only rows of the employee parameter, and none when that parameter is missing.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class ERManFileCommonAttPluginTest extends RunnerTestCase {

    /**
     * The metadata declares employee and assignment. Ann holds relations 21 and 26, and Bob holds
     * 22.
     */
    static final String DATA = "{'bos_entityobject': [{'number': 'hrpi_empposorgrel', 'fields': [{'name': 'employee'}, {'name': 'assignment'}]}],"
            + " 'hrpi_employee': [{'id': 7, 'name': 'Ann'}], 'hrpi_assignment': [{'id': 11}],"
            + " 'hrpi_empposorgrel': [{'id': 21, 'employee': {'id': 7, 'name': 'Ann'}, 'adminorg': {'name': 'Sales'}},"
            + "  {'id': 26, 'employee': {'id': 7, 'name': 'Ann'}, 'adminorg': {'name': 'Tokyo'}}, {'id': 22, 'employee': {'id': 8, 'name': 'Bob'}}]}";

    @Test
    public void aNewRecordBelongsToThePersonOfTheFileAndTheListShowsOnlyTheirs() throws Exception {
        // The saved employee carries its name from hrpi_employee, and the assignment carries its
        // id.
        assertTrue(run(DATA, "hspm_dispatchinfo_e?employee=7&assignment=11", "op", "save")
                .contains("saved hrpi_empposorgrel {employee={id=7, name=Ann}, assignment={id=11}, id=1000000}"));
        String list = run(DATA, "hspm_dispatchinfo_ly?employee=7");
        // Bob's relation 22 is filtered out, leaving Ann's two rows.
        assertTrue(list, list.contains("2 rows") && list.contains("  21 | Ann | Sales") && list.contains("  26 | Ann | Tokyo"));
    }

    @Test
    public void aFieldTheEntityLacksOrAMissingPersonIsLeftOut() throws Exception {
        // Dropping assignment from the metadata leaves it out of the saved record while employee
        // is still set.
        assertTrue(run(DATA.replace(", {'name': 'assignment'}", ""), "hspm_dispatchinfo_e?employee=7&assignment=11", "op", "save")
                .contains("saved hrpi_empposorgrel {employee={id=7, name=Ann}, id=1000000}"));
        // Without parameters the saved record holds only its id, and the list is empty.
        assertTrue(run(DATA, "hspm_dispatchinfo_e", "op", "save").contains("saved hrpi_empposorgrel {id=1000000}"));
        assertTrue(run(DATA, "hspm_dispatchinfo_ly").contains("0 rows"));
    }
}
