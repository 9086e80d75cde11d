/*
 * Checks how education certificate uploads reach AI recognition. The %s in DATA sets hspm_aiconfig
 * enablecollect. When it is true, an upload into a certificate row shows the OCR tips, shows the
 * latest result message, and saves an hspm_airecognition record with that row's certificate type.
 * Deleting the row deletes the record, and saveatt carries a result cache key. When it is false,
 * the tip stays hidden and no recognition record appears.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.employee;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class EducationExpAiCollectEditPluginTest extends RunnerTestCase {

    /**
     * Education record 5 of employee 7 has certificate rows 51 (type 1010) and 52 (type 1020).
     * Recognition rows 90 and 91 both refer to dataid 5. Only row 90 has a message.
     */
    private static final String DATA = "{'hspm_aiconfig': [{'enablecollect': %s}],"
            + "'hrpi_pereduexp': [{'id': 5, 'employee': {'id': 7}, 'expcert': [{'id': 51, 'certtype': {'id': 1010}}, {'id': 52, 'certtype': {'id': 1020}}]}],"
            + "'hspm_airecognition': [{'id': 90, 'entityname': 'hrpi_pereduexp', 'dataid': 5, 'attachment': 800, 'result': '0', 'message': 'No differs'},"
            + " {'id': 91, 'entityname': 'hrpi_pereduexp', 'dataid': 5, 'result': '1'}]}";

    @Test
    public void certificateFilesGoToAiRecognitionWithTheirRowsAndSaveCarriesTheResultKey() throws Exception {
        String file = folder.newFile("diploma.png").getPath();
        // Uploads into row index 1, the type 1020 row. It then deletes that row, clicks close and
        // runs saveatt.
        String printed = run(String.format(DATA, "true"), "hrpi_pereduexp?pk=5", "upload", "attachmentfield", file, "1",
                "deleterow", "expcert", "1", "click", "close", "op", "saveatt");
        // The displayed label is row 90's message.
        assertTrue(printed, printed.contains("visible false: ocrtip\nhrpi_pereduexp: visible true: ocrtip, ocrtips\n"
                + "hrpi_pereduexp: label airesult = No differs\nhrpi_pereduexp: visible true: airesultpanel, close\n"));
        // The new recognition record takes its certtype from row index 1 and its employee from
        // record 5.
        assertTrue(printed, printed.contains("saved hspm_airecognition {employee={id=7}, entityname=hrpi_pereduexp, dataid=5, certtype={id=1020}, attachment=1000000"));
        // Deleting the row removes the recognition record the upload created.
        assertTrue(printed, printed.contains("deleted hspm_airecognition id=1000001\n"));
        assertTrue(printed, printed.contains("visible false: airesultpanel, close\nhrpi_pereduexp: visible true: open\n"));
        // The cache key joins airesult_, the entity number and #1.
        assertTrue(printed, printed.contains("operation saveatt option {airesult_cachekey=airesult_hrpi_pereduexp#1}\n"));
    }

    @Test
    public void withAiCollectionOffTheTipStaysHiddenAndNothingIsHandedOver() throws Exception {
        String file = folder.newFile("diploma.png").getPath();
        // The upload targets row 0 while collection is off.
        String printed = run(String.format(DATA, "false"), "hrpi_pereduexp?pk=5", "upload", "attachmentfield", file, "0", "deleterow", "expcert", "0");
        // ocrtip is hidden before the upload and nothing further is shown for it.
        assertTrue(printed, printed.contains("visible false: ocrtip\n> upload"));
        assertFalse(printed, printed.contains("hspm_airecognition"));
    }
}
