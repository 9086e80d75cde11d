/*
 * Uploads a one-byte file to two certificate rows of an education record in the mobile file, then
 * deletes the first row. With OCR and collection on, the tests expect the tips shown, the diploma
 * OCR request refused for its licence, each row's attachment id, and the first row's recognition
 * record deleted with its row. With both switches off, none of this is expected.
 */
package kd.hr.hspm.formplugin.web.reform.file.mobile.form;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import host.RunnerTestCase;

public class PerEduExpMobEditPluginsTest extends RunnerTestCase {

    /**
     * Record 51 has two certificate rows: row 0 of type 1010 and row 1 of type 1030.
     */
    private static final String DATA = "{'hpfs_appparam': [{'id': 1, 'key': 'isopenocr', 'value': true}], 'hspm_aiconfig': [{'id': 1, 'enablecollect': true}],"
            + " 'hrpi_pereduexp': [{'id': 51, 'expcert': [{'certtype': {'id': 1010}}, {'certtype': {'id': 1030}}]}]}";

    private String upload(String data) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), new byte[]{1});
        // The upload goes to row 0 first; then row 1 is selected and gets the same file. Deleting
        // row 0 comes last.
        return run(data, "hspm_ermanfilemob", "child", "hrpi_pereduexp_mob", "{\"pk\": 51}", "upload", "attachmentfield", file.getPath(), "0",
                "row", "expcert", "1", "upload", "attachmentfield", file.getPath(), "1", "deleterow", "expcert", "0");
    }

    @Test
    public void diplomaUploadAsksOcrBehindTheRefusedLicenceAndFilesGoToRecognitionTillTheirRowIsDeleted() throws Exception {
        String printed = upload(DATA);
        assertTrue(printed, printed.contains("visible true: ocrtip, ocrtips"));
        assertTrue(printed, printed.contains("OCR licence refused: OPM-Diploma") && !printed.contains("OPM-CertificateOfDegree"));
        // Row 0 is expected to get attachment 1000000 and row 1 attachment 1000002.
        assertTrue(printed, printed.contains("certtype={id=1010}, attachment=1000000") && printed.contains("certtype={id=1030}, attachment=1000002"));
        assertTrue(printed, printed.contains("deleted hspm_airecognition id=1000001"));
        // isopenocr and enablecollect are the only trues in DATA, so the replace turns both off.
        String off = upload(DATA.replace("true", "false"));
        assertFalse(off, off.contains("OCR licence") || off.contains("hspm_airecognition") || off.contains("visible true"));
    }
}
