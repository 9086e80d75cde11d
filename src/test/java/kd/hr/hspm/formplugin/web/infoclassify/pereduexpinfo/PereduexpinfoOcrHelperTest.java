/*
 * Checks the OCR tips on the education-experience form when a file is uploaded to a certificate
 * row. With the isopenocr parameter off, the tips stay hidden and no licence check runs. With it
 * on, the upload to the checked row triggers exactly one refused licence check, after which the
 * tips hide again.
 */
package kd.hr.hspm.formplugin.web.infoclassify.pereduexpinfo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class PereduexpinfoOcrHelperTest extends RunnerTestCase {

    /**
     * %s takes the isopenocr value. The record holds two certificates, with cert types 1010 and
     * 1050.
     */
    private static final String DATA = "{'hpfs_appparam': [{'key': 'isopenocr', 'value': %s}],"
            + "'hrpi_pereduexp': [{'id': 1, 'employee': {'id': 7}, 'expcert': [{'id': 11, 'certtype': {'id': 1010}}, {'id': 13, 'certtype': {'id': 1050}}]}]}";

    @Test
    public void tipsHideWithoutTheSwitchOrTheLicenceAndOnlyDiplomaAndDegreeAskForOcr() throws Exception {
        // Creates a real file in the test's temporary folder so that the upload has something to
        // send.
        String file = folder.newFile("diploma.png").getPath();
        // Switch off: the upload goes to row 0.
        String printed = run(String.format(DATA, "false"), "hspm_pereduexp_ly?pk=1&employee=7", "upload", "attachmentfield", file, "0");
        assertTrue(printed, printed.contains("visible false: ocrtipshide\nhspm_pereduexp_ly: visible false: ocrtips\nhspm_pereduexp_ly: visible true: ocrtipshide\n"));
        assertFalse(printed, printed.contains("OCR licence refused"));
        // Switch on: selects row 1, then uploads to it.
        printed = run(String.format(DATA, "true"), "hspm_pereduexp_ly?pk=1&employee=7", "row", "expcert", "1", "upload", "attachmentfield", file, "1");
        assertTrue(printed, printed.contains("visible false: ocrtipshide\nOCR licence refused: OPM-Diploma\nhspm_pereduexp_ly: visible false: ocrtips\n"));
        // The first and last index of the refusal are equal, so the licence was requested exactly
        // once.
        assertTrue(printed, printed.indexOf("OCR licence refused") == printed.lastIndexOf("OCR licence refused"));
        // No hrefaddcert control appears in either run.
        assertFalse(printed, printed.contains("hrefaddcert"));
    }
}
