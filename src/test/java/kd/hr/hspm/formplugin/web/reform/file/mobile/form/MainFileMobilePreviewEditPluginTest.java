/*
 * Previews a file view on the mobile file through the shared runner. Preview shows only the view's
 * groups, opens their lists and forms with the view's field settings, and refreshes the file after
 * a child form saves. A view without groups, a call without the preview flag, and a form opened on
 * its own are each expected to leave visibility alone and to refresh nothing.
 */
package kd.hr.hspm.formplugin.web.reform.file.mobile.form;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class MainFileMobilePreviewEditPluginTest extends RunnerTestCase {

    /**
     * View 4 has one contacts group whose phone field is required; view 5 has no groups.
     */
    private static final String DATA = "{'hrpi_employee': [{'id': 7}], 'hspm_fileview': [{'id': 4, 'groupentity': ["
            + "{'groupnumber': 'hrpi_emrgcontact', 'groupname': 'Contacts', 'pagenumber': 'hrpi_emrgcontact', 'fieldentity': [{'fieldnumber': 'phone', 'isrequired': true}]}]},"
            + " {'id': 5}]}";

    @Test
    public void previewShowsTheViewsGroupsAndItsPagesReadTheConfigurationAndSavingRefreshesTheFile() throws Exception {
        // Preview of view 4 is opened, the list is opened inside it, then the contact form is
        // opened from the list and saved.
        String printed = run(DATA, "hspm_ermanfilemob?ispreview=true&fileview=4", "value", "fileview",
                "child", "hrpi_emrgcontact_moblist", "child", "hrpi_emrgcontact_mob", "op", "save");
        assertTrue(printed, printed.contains("visible true: hrpi_emrgcontact\nhspm_ermanfilemob: visible false: hspm_employee_e"));
        assertTrue(printed, printed.contains("fileview = {id=4"));
        // In preview, the list hides its add panel, and the contact form marks phone as required,
        // as view 4's field entry says.
        assertTrue(printed, printed.contains("label titlelabelap = Contacts") && printed.contains("visible false: addflexpanelap")
                && printed.contains("hrpi_emrgcontact_mob: must input true: phone"));
        // The refresh line of the file form is expected directly before the saved contact line.
        assertTrue(printed, printed.contains("hspm_ermanfilemob: operation refresh done\nsaved hrpi_emrgcontact {id="));
    }

    @Test
    public void aViewWithoutGroupsOrNoPreviewLeavesTheFileAndAFormOpenedAloneRefreshesNothing() throws Exception {
        // View 5 has no groups, so the fileview value is expected to stay null and no visibility
        // is set.
        String empty = run(DATA, "hspm_ermanfilemob?ispreview=true&fileview=5", "value", "fileview");
        assertTrue(empty, empty.contains("fileview = null") && !empty.contains("visible"));
        // Without ispreview=true, view 4 is not applied either.
        String plain = run(DATA, "hspm_ermanfilemob?fileview=4", "value", "fileview");
        assertTrue(plain, plain.contains("fileview = null") && !plain.contains("visible"));
        // Opened outside any file, saving the contact is expected not to refresh anything.
        String alone = run(DATA, "hrpi_emrgcontact_mob", "op", "save");
        assertFalse(alone, alone.contains("refresh"));
    }
}
