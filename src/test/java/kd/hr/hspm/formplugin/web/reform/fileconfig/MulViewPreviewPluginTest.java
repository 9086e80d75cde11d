/*
 * Checks the preview operation of the scheme editor. Preview opens hspm_ermanfilereform in a new
 * main tab with the scheme id as fileview and ispreview set to true.
 */
package kd.hr.hspm.formplugin.web.reform.fileconfig;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;
import kd.hr.hspm.formplugin.web.reform.file.web.manage.FileManageReformPreviewHeadPluginTest;

public class MulViewPreviewPluginTest extends RunnerTestCase {

    /**
     * replaceFirst on the opening brace puts the header metadata entries first in the same JSON
     * object. Both sets of rows therefore load into one store.
     */
    private static final String DATA = MulViewConfigPluginTest.DATA.replaceFirst("\\{", "{" + FileManageReformPreviewHeadPluginTest.METADATA + ", ");

    @Test
    public void previewEditsAnExistingSchemeThenOpensTheProfileInPreview() throws Exception {
        // An existing scheme runs the edit operation first, then the preview opens with fileview
        // 1.
        String printed = run(DATA, "hspm_fileview?pk=1&status=EDIT", "op", "preview");
        assertTrue(printed, printed.contains("operation edit done"));
        assertTrue(printed, printed.contains("showForm hspm_ermanfilereform (FormShowParameter) caption=null appId=null hasRight=false"
                + " showType=MainNewTabPage target=null params={fileview=1, ispreview=true}"));
    }

    @Test
    public void aNewSchemeIsSavedFirstAndAFailedSaveOpensNoPreview() throws Exception {
        // A new scheme without groups fails to save and shows no form. Once a group is added, the
        // save succeeds and the preview gets the new id 1000000.
        String failed = run(DATA, "hspm_fileview?status=ADDNEW", "op", "preview");
        assertTrue(failed, failed.contains("operation save cancelled"));
        assertFalse(failed, failed.contains("showForm"));
        String saved = run(DATA, "hspm_fileview?status=ADDNEW", "click", "addgroup",
                "rows", "entryentity", "0", "click", "btnok", "op", "preview");
        assertTrue(saved, saved.contains("operation save done"));
        assertTrue(saved, saved.contains("params={fileview=1000000, ispreview=true}"));
    }
}
