/*
 * Exercises the export and import hooks of the employee file list. An export starts with
 * export_from_expttpl_hr, which opens the entity picker. The helper then closes the picker, writes
 * the chosen entity to the cache under numberEntity and runs the hook's export for it. The printed
 * trace shows the filter the hook built and the rows it returned. Without a selection, the list's
 * filter values decide which employees are exported, and no match yields an always-false filter.
 * The import test checks which entities are offered and which fields per row are recorded as
 * cleared.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import host.RunnerTestCase;

public class ERManFileReformExportPluginTest extends RunnerTestCase {

    /**
     * Passed to the export and import steps as the hook to run.
     */
    private static final String HOOK = ERManFileReformExportPlugin.class.getName();

    /**
     * Assignment 23 is marked deleted, so employee 9 never appears in an export. The config gives
     * each entity a model type, blacklists hrpi_percre and refuses one permission on
     * hrpi_pereduexp in the hspm app. Assignment 21 has job relations with orgrelseq 1 and 2, and
     * assignment 22 has one whose dates begin after position 32 ends.
     */
    static final String DATA = "{'hrpi_assignment': ["
            + "{'id': 21, 'isdeleted': '0', 'adminorg': {'id': 1}, 'employee': {'id': 7}},"
            + " {'id': 22, 'isdeleted': '0', 'adminorg': {'id': 2}, 'employee': {'id': 8}},"
            + " {'id': 23, 'isdeleted': '1', 'adminorg': {'id': 2}, 'employee': {'id': 9}}],"
            + "'hrpi_employeemodelconfig': [{'entitynumber': 'hrpi_employee', 'name': 'Emp', 'employeemodel': '1'},"
            + " {'entitynumber': 'hrpi_pereduexp', 'name': 'Edu', 'employeemodel': '2'},"
            + " {'entitynumber': 'hrpi_empposorgrel', 'name': 'Job', 'employeemodel': '3'},"
            + " {'entitynumber': 'hrpi_percre', 'name': 'Cert', 'employeemodel': '2'},"
            + " {'entitynumber': 'hrpi_person', 'name': 'Person', 'employeemodel': '0'}],"
            + "'hrpi_devparamconfig': [{'businesskey': 'batchInformation_entity_blacklist', 'businessvalue': 'hrpi_percre'}],"
            + "'perm_refused': [{'user': 1, 'app': 'hspm', 'entity': 'hrpi_pereduexp', 'permitem': '4730fc9f000003ae'}],"
            + "'hrpi_employee': [{'id': 7}, {'id': 8}, {'id': 9}],"
            + "'hrpi_pereduexp': [{'id': 51, 'employee': {'id': 7}}, {'id': 52, 'employee': {'id': 8}}, {'id': 53, 'employee': {'id': 9}}],"
            + "'hrpi_empposorgrel': [{'id': 31, 'assignment': {'id': 21}, 'orgrelseq': 1, 'enddate': '2020-06-30', 'jobscm': {'id': 99}},"
            + " {'id': 32, 'assignment': {'id': 22}, 'orgrelseq': 1, 'enddate': '2021-03-01'}],"
            + "'hrpi_empjobrel': [{'id': 41, 'assignment': {'id': 21}, 'orgrelseq': 1, 'startdate': '2019-01-01', 'enddate': '2020-12-31',"
            + " 'jobscm': {'id': 1}, 'joblevel': {'id': 5}}, {'id': 43, 'assignment': {'id': 21}, 'orgrelseq': 2, 'startdate': '2019-01-01',"
            + " 'enddate': '2020-12-31', 'jobscm': {'id': 3}},"
            + " {'id': 42, 'assignment': {'id': 22}, 'orgrelseq': 1, 'startdate': '2022-01-01', 'enddate': '2022-12-31', 'jobscm': {'id': 2}}]}";

    /** Opens the list, runs the steps given, starts an export there and, as the picker does, chooses the entity. */
    private String export(String number, String type, String... steps) throws Exception {
        // The steps go into a mutable list so that the form, with the hspm app in its query, can
        // be put first and the export steps appended after the caller's steps.
        List<String> args = new ArrayList<>(Arrays.asList(steps));
        args.add(0, "hspm_ermanfile?app=hspm");
        // After the picker is closed, the chosen entity is cached as JSON with its number, the
        // name N and its model type, and the hook's export then runs for that number; N is what
        // the confirm tip quotes.
        args.addAll(Arrays.asList("op", "export_from_expttpl_hr", "close", "cache", "numberEntity",
                "{\"number\":\"" + number + "\",\"name\":\"N\",\"type\":\"" + type + "\"}", "export", HOOK, number));
        return run(DATA, args.toArray(new String[0]));
    }

    @Test
    public void selectedAssignmentsExportTheirJobHistoryWithJobRelationFields() throws Exception {
        // Rows 21 and 22 are selected, so the hook exports their position records 31 and 32 by id.
        String printed = export("hrpi_empposorgrel", "3", "select", "21,22");
        assertTrue(printed, printed.contains("showForm hspm_entityexportconform (ListShowParameter)") && printed.contains("params={operateKey=export_from_expttpl_hr}"));
        // The export parameters carry model type 3 from the cache together with the list
        // selection, and queryEntityId stays null.
        assertTrue(printed, printed.contains("export hrpi_empposorgrel: tips=当前操作将导出N，确认是否导出？ queryEntityId=null extParams={\"employeeModel\":\"3\",\"listSelectedData\""));
        // Each position record takes the job fields of the job relation that has the same
        // assignment and orgrelseq and is in effect on the record's end date. Record 31 ends
        // 2020-06-30, inside relation 41, so its jobscm 99 becomes 1, it gets joblevel 5, and the
        // fields 41 lacks are null. Record 32 ends 2021-03-01, before relation 42 starts, so it
        // gains nothing, and relation 43 (orgrelseq 2) is not used.
        assertTrue(printed, printed.contains("filters [id in [31, 32]]\nexport hrpi_empposorgrel: 2 rows\n"
                + "  {id=31, assignment={id=21}, orgrelseq=1, enddate=2020-06-30 00:00:00, jobscm={id=1}, jobgradescm=null, jobgrade=null, joblevelscm=null, joblevel={id=5}}\n"
                + "  {id=32, assignment={id=22}, orgrelseq=1, enddate=2021-03-01 00:00:00}\n"));
    }

    @Test
    public void withoutSelectionTheCachedListFiltersAndPanelValuesPickEmployees() throws Exception {
        // The adminorg.id filter is cached verbatim in filtersMap; of the assignments in org 2
        // only 22 is not deleted, so only employee 8 is exported.
        String printed = export("hrpi_employee", "1", "filter", "filtercontainerap", "adminorg.id", "[\"2\",\"\",\"0\"]");
        assertTrue(printed, printed.contains("\"filtersMap\":{\"adminorg.id\":[\"2\",\"\",\"0\"]}"));
        assertTrue(printed, printed.contains("filters [id in [8]]\nexport hrpi_employee: 1 rows\n"));
        // For the education entity (model 2), the filter on org 1 maps assignment 21 to employee 7
        // and then to education row 51, that employee's only row.
        printed = export("hrpi_pereduexp", "2", "filter", "filtercontainerap", "adminorg.id", "[\"1\"]");
        assertTrue(printed, printed.contains("filters [id in [51]]\nexport hrpi_pereduexp: 1 rows\n"));
    }

    @Test
    public void noMatchingAssignmentExportsNothing() throws Exception {
        String printed = export("hrpi_employee", "1", "filter", "filtercontainerap", "adminorg.id", "[\"5\"]");
        // No assignment is in org 5, so the hook emits the always-false filter 1 != 1 and exports
        // no rows.
        assertTrue(printed, printed.contains("filters [1 != 1]\nexport hrpi_employee: 0 rows\n"));
    }

    @Test
    public void importOffersPermittedEntitiesAndRecordsOnlyFieldsGivenEmpty() throws Exception {
        // Three import rows are given: 31 with jobscm explicitly null, 32 with no fields, and a
        // row without an id.
        String printed = run(DATA, "hspm_ermanfile?app=hspm", "op", "importdata_hr", "import", HOOK, "hrpi_empposorgrel",
                "[{\"id\":31,\"jobscm\":null,\"joblevel\":{\"id\":5}},{\"id\":32},{\"jobgrade\":null}]");
        // Only hrpi_employee and hrpi_empposorgrel are offered: hrpi_pereduexp is refused
        // permission in this app, hrpi_percre is blacklisted and hrpi_person has model type '0'.
        // Each offered entity gets the same permission item and the hspm app.
        assertTrue(printed, printed.contains("import page: multiEntities=hrpi_employee,hrpi_empposorgrel, multiEntiPermit="
                + "hrpi_employee:4730fc9f000003ae,hrpi_empposorgrel:4730fc9f000003ae, multiEntiAppId=hrpi_employee:hspm,hrpi_empposorgrel:hspm"));
        // For each row with an id, the option lists the fields that were given as null: jobscm for
        // 31 and nothing for 32. The id-less row adds no key even though its jobgrade is null, and
        // the import-source flag is set.
        assertTrue(printed, printed.contains("import hrpi_empposorgrel: 3 rows, option {clearFields_31=jobscm, clearFields_32=, hspm_assignmentlist_import_source=true}"));
    }
}
