/*
 * Checks the image marks on the mobile credential form, which depend on where it is opened and
 * whether a group configuration exists. Under the list, the configured audit and required flags
 * switch the four image labels. Opened directly in a configured file, the required flag becomes a
 * must-input and no label is set. Without a configuration, the labels fall back to a fixed pattern
 * and nothing is must-input.
 */
package kd.hr.hspm.formplugin.web.reform.file.mobile.form;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class PercreMobPluginTest extends RunnerTestCase {

    /**
     * faceimage is audited and reverseimage is required.
     */
    private static final String CONFIG = "{\"mainentry\": [{\"pagenumber\": \"hrpi_percre\", \"groups\": [{\"fields\": [{\"number\": \"faceimage\","
            + " \"isaudit\": true}, {\"number\": \"reverseimage\", \"isrequired\": true}]}]}]}";

    @Test
    public void imageMarksFollowTheGroupUnderAListAndThePicturePropertiesWithoutAGroup() throws Exception {
        String listed = run("{'hrpi_percre': []}", "hspm_ermanfilemob", "cache", "cnfjson", CONFIG, "child", "hrpi_percre_moblist", "child", "hrpi_percre_mob");
        // Under the list, the required label follows isrequired and the check label follows
        // isaudit, so the face and reverse images show opposite marks.
        assertTrue(listed, listed.contains("visible false: faceimagerequiredlabel\nhrpi_percre_mob: visible true: reverseimagerequirelabel\n"
                + "hrpi_percre_mob: visible true: faceimagechecklabel\nhrpi_percre_mob: visible false: reverseimagechecklabel"));
        String inFile = run("{}", "hspm_ermanfilemob", "cache", "cnfjson", CONFIG, "child", "hrpi_percre_mob");
        // Opened straight from the file with the same configuration, only the must-input line
        // appears and no label is set.
        assertTrue(inFile, inFile.contains("must input true: reverseimage") && !inFile.contains("label"));
        String plain = run("{}", "hspm_ermanfilemob", "child", "hrpi_percre_mob");
        // Without a configuration, the face image is expected to show its required label, and both
        // check labels are hidden.
        assertTrue(plain, plain.contains("visible true: faceimagerequiredlabel\nhrpi_percre_mob: visible false: reverseimagerequirelabel\n"
                + "hrpi_percre_mob: visible false: faceimagechecklabel, reverseimagechecklabel"));
        assertFalse(plain, plain.contains("must input"));
    }
}
