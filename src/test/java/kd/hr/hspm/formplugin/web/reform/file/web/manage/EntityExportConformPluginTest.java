/*
 * Tests the entity picker that the file list opens for an export. The grid lists the entities the
 * user may export. Confirming a row reruns the hspm_ermanfile operation with operateConfirm, which
 * opens the export page for that entity only, and the picker then closes. A search narrows the
 * grid by name, and confirming without a chosen row only shows a tip.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class EntityExportConformPluginTest extends RunnerTestCase {

    /** The export data; the user may not export hrpi_pereduexp. */
    private static final String DATA = ERManFileReformExportPluginTest.DATA.replace("'perm_refused': [",
            "'perm_refused': [{'user': 1, 'entity': 'hrpi_pereduexp', 'permitem': '4730fc9f000004ae'}, ");

    @Test
    public void chosenEntityGoesBackToTheListWhoseExportThenRuns() throws Exception {
        // Row 1 of the picker grid is selected before btnok is clicked.
        String printed = run(DATA, "hspm_ermanfile?app=hspm", "op", "export_from_impttpl_hr", "row", "entryentity", "1", "click", "btnok");
        // hrpi_employee is listed under a fixed name instead of its configured name Emp,
        // hrpi_empposorgrel keeps Job, and the other three configured entities are absent.
        assertTrue(printed, printed.contains("hspm_entityexportconform: grid entryentity: 2 rows\n"
                + "hspm_entityexportconform:   0: {number=hrpi_employee, name=基本信息, type=1}\n"
                + "hspm_entityexportconform:   1: {number=hrpi_empposorgrel, name=Job, type=3}\n"));
        // The export page gets the export permission item and the hspm app for the chosen entity.
        assertTrue(printed, printed.contains("> click btnok\nhspm_ermanfile: operation export_from_impttpl_hr option {operateConfirm=operateConfirm}\nhspm_ermanfile: export page: multiEntities=hrpi_empposorgrel,"
                + " multiEntiPermit=hrpi_empposorgrel:4730fc9f000004ae, multiEntiAppId=hrpi_empposorgrel:hspm\n"
                + "hspm_ermanfile: operation export_from_impttpl_hr done\nhspm_entityexportconform: closed\n"));
    }

    @Test
    public void searchNarrowsTheGridAndNothingGoesBackWithoutAChoice() throws Exception {
        // A search for Job is followed by a confirm with nothing chosen, and then by an empty
        // search.
        String printed = run(DATA, "hspm_ermanfile?app=hspm", "op", "export_from_impttpl_hr",
                "enter", "searchap", "[{\"fieldName\":[\"name\"],\"value\":[\"Job\"]}]", "click", "btnok", "enter", "searchap", "[]");
        assertTrue(printed, printed.contains("> enter searchap [{\"fieldName\":[\"name\"],\"value\":[\"Job\"]}]\n"
                + "hspm_entityexportconform: view updated\n"
                + "hspm_entityexportconform: grid entryentity: 1 rows\nhspm_entityexportconform:   0: {number=hrpi_empposorgrel, name=Job, type=3}\n"));
        // Confirming with no row chosen gets a tip, and the empty search brings back both rows.
        assertTrue(printed, printed.contains("> click btnok\nhspm_entityexportconform: tip: 请选择一条数据。\n> enter searchap []\n"
                + "hspm_entityexportconform: view updated\nhspm_entityexportconform: grid entryentity: 2 rows\n"));
        assertFalse(printed, printed.contains("export page"));
    }
}
