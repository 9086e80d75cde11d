/*
 * Covers the recognition parts of the mobile certificate forms. A form with stored results shows
 * their message and a panel that opens and closes. ID card images and attachment panel files each
 * create a recognition record, and deleting a file deletes its record. The save option is expected
 * to carry a cache key named after the page. All of it depends on enablecollect in hspm_aiconfig.
 */
package kd.hr.hspm.formplugin.web.reform.file.mobile.form;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class MobAiCollectEditPluginsTest extends RunnerTestCase {

    /**
     * Title 41 has one stored result with message "title differs". Credential 31 has type 1010.
     */
    private static final String DATA = "{'hspm_aiconfig': [{'id': 1, 'enablecollect': true}], 'hbss_credentialstype': [{'id': 1010}, {'id': 1020}],"
            + " 'hrpi_perprotitle': [{'id': 41}], 'hrpi_percre': [{'id': 31, 'credentialstype': {'id': 1010}}],"
            + " 'hspm_airecognition': [{'id': 1, 'entityname': 'hrpi_perprotitle', 'dataid': 41, 'result': '0', 'message': 'title differs'}]}";

    @Test
    public void certificateFormShowsItsResultsAndTogglesThePanel() throws Exception {
        String printed = run(DATA, "hrpi_perprotitle_mob?pk=41", "click", "open", "click", "close");
        // On opening, the tips are first hidden and then shown, the result message is put in
        // airesult, and the result panel with its close button is shown.
        assertTrue(printed, printed.contains("visible false: ocrtip, ocrtips\nhrpi_perprotitle_mob: visible true: ocrtip, ocrtips\n"
                + "hrpi_perprotitle_mob: label airesult = title differs\nhrpi_perprotitle_mob: visible true: airesultpanel, close"));
        assertTrue(printed, printed.contains("> click open\nhrpi_perprotitle_mob: visible true: airesultpanel, close\nhrpi_perprotitle_mob: visible false: open\n"));
        // enablecollect is the only true in DATA, so this replace turns collection off. With it
        // off, nothing is expected to be shown and no result is written.
        String off = run(DATA.replace("true", "false"), "hrpi_perprotitle_mob?pk=41");
        assertFalse(off, off.contains("visible true") || off.contains("airesult"));
    }

    @Test
    public void idCardImagesAndPanelFilesGoToRecognitionUnderThePagesKeyWhichSaveattCarries() throws Exception {
        String card = run(DATA, "hspm_ermanfilemob", "child", "hrpi_percre_mob", "{\"pk\": 31}", "set", "faceimage", "f.png",
                "set", "reverseimage", "r.png", "op", "saveatt", "set", "credentialstype", "1020", "set", "faceimage", "g.png");
        // For type 1010, the face image and the reverse image are expected to be sent with the
        // portrait and emblem recognition types.
        assertTrue(card, card.contains("aitype=ID_CARD_PORTRAIT, url=f.png") && card.contains("aitype=ID_CARD_EMBLEM, url=r.png"));
        // The saveatt option is expected to carry the cache key under airesult_cachekey exactly as
        // printed.
        assertTrue(card, card.contains("operation saveatt option {airesult_cachekey=airesult_hrpi_percre_mob#3}"));
        // Changing the type to 1020 is expected to hide the OCR tip and the AI tips, and that
        // hiding is the last output before the next step.
        assertTrue(card, card.contains("> set credentialstype 1020\nhrpi_percre_mob: visible false: ocrtip, aitips\n> set faceimage g.png\n"));
        String panel = run(DATA, "hrpi_preworkexp_mob", "panel", "attachmentpanelap_std", "upload", "a.pdf,b.pdf",
                "panel", "attachmentpanelap_std", "remove", "a.pdf");
        // The first panel file's recognition record gets id 1000000, and removing a.pdf is
        // expected to delete that same id.
        assertTrue(panel, panel.contains("aitype=SEPARATION_CERTIFICATE, url=a.pdf, id=1000000}") && panel.contains("url=b.pdf")
                && panel.contains("deleted hspm_airecognition id=1000000"));
    }
}
