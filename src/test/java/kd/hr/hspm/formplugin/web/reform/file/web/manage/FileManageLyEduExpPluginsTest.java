/*
 * Drives the education-experience form and its certificate picker through scripted steps against
 * seeded records, then checks fragments of the printed trace. Each test passes DATA, the form to
 * open with its query parameters, and a list of commands; any change to message text or trace
 * layout breaks these assertions. The first test covers marking the highest degree, adding
 * certificates through a modal picker, and saving AI recognition records while every OCR licence
 * is refused. The second covers the picker's upload cap and the clearing of the uploader.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class FileManageLyEduExpPluginsTest extends RunnerTestCase {

    /**
     * Only types 1010, 1020 and 1050 are enabled with status C; 1030 is disabled and 1040 has
     * status B. Education record 1 of employee 7 already holds a 1010 certificate, and OCR and AI
     * collection are both switched on.
     */
    private static final String DATA = "{'hbss_educerttype': [{'id': 1050, 'enable': '1', 'status': 'C'},"
            + " {'id': 1010, 'enable': '1', 'status': 'C'}, {'id': 1020, 'enable': '1', 'status': 'C'},"
            + " {'id': 1030, 'enable': '0', 'status': 'C'}, {'id': 1040, 'enable': '1', 'status': 'B'}],"
            + "'hrpi_pereduexp': [{'id': 1, 'employee': {'id': 7}, 'expcert': [{'id': 11, 'certtype': {'id': 1010}}]}],"
            + "'bos_user': [{'id': 1, 'name': 'Admin'}], 'hpfs_appparam': [{'key': 'isopenocr', 'value': true}], 'hspm_aiconfig': [{'enablecollect': true}]}";

    @Test
    public void certificatesPickedAndUploadedAreAppendedAndHandedToAiRecognitionWhileOcrIsRefused() throws Exception {
        String file = folder.newFile("degree.png").getPath();
        // The first picker session uploads into row 1 and is closed without btnok; only the second
        // session is confirmed.
        String printed = run(DATA, "hspm_pereduexp_ly?pk=1", "set", "ishighestdegree", "true", "upload", "attachmentfield", file, "0",
                "click", "hrefaddcert", "upload", "attachmentfield", file, "1", "close",
                "click", "hrefaddcert", "upload", "attachmentfield", file, "0", "click", "btnok", "close");
        // With OCR on, an upload asks for a licence, and the refusal only hides ocrtips instead of
        // failing the upload.
        assertTrue(printed, printed.contains("OCR licence refused: OPM-Diploma\nhspm_pereduexp_ly: visible false: ocrtips\n"));
        assertTrue(printed, printed.contains("tip: 本教育经历将成为最高学历。\n> upload attachmentfield " + file + " 0\nOCR licence refused: OPM-Diploma\n"));
        // The picker is told which types are already attached, here only 1010.
        assertTrue(printed, printed.contains("showType=Modal target=null params={hasAttachEducerttype=[\"1010\"]} callBack=chooseEduattachCloseCallBack"));
        // The new row defaults to 1020, neither the attached 1010 nor the earlier-listed 1050.
        assertTrue(printed, printed.contains("entry entryentity: 2 rows\nhspm_neweduattach:   {atttype={id=1020, enable=1, status=C}, attachmentfield=[{fbasedataid={name=degree.png"));
        assertTrue(printed, printed.contains("uploader=Admin"));
        assertTrue(printed, printed.contains("OCR licence refused: OPM-CertificateOfDegree\nhspm_pereduexp_ly: entry expcert: 2 rows\n"));
        // The existing 1010 certificate and the new 1020 one are both handed to AI recognition
        // with the employee, entity and id of the education record.
        assertTrue(printed, printed.contains("saved hspm_airecognition {employee={id=7}, entityname=hrpi_pereduexp, dataid=1, certtype={id=1010}"));
        assertTrue(printed, printed.contains("saved hspm_airecognition {employee={id=7}, entityname=hrpi_pereduexp, dataid=1, certtype={id=1020"));
        // The closed, unconfirmed session must add nothing, so expcert ends at 2 rows.
        assertFalse(printed, printed.contains("expcert: 3 rows"));
    }

    @Test
    public void pickerCapsTheFilesAndClearsTheUploaderWhenFilesAreRemoved() throws Exception {
        String file = folder.newFile("diploma.png").getPath();
        // With the cap set to one, the second upload is refused; uploading none then empties the
        // row before the uploader is read back.
        String printed = run(DATA, "hspm_neweduattach?allowAttachSize=\"1\"", "upload", "attachmentfield", file, "0",
                "upload", "attachmentfield", file, "0", "upload", "attachmentfield", "none", "0", "value", "uploader", "0");
        // The picker starts with three rows, matching the three enabled types with status C, and
        // 1010 comes first.
        assertTrue(printed, printed.contains("entry entryentity: 3 rows\nhspm_neweduattach:   {atttype={id=1010, enable=1, status=C}, attachmentfield"));
        assertTrue(printed, printed.contains("error: 最多只能上传1个附件。\n"));
        // Removing the files leaves the uploader empty.
        assertTrue(printed, printed.contains("hspm_neweduattach: uploader = \n"));
    }
}
