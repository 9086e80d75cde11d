/*
 * Checks that the common field-group view plugin, on the hspm_dispatchinfo_e form opened with
 * empty data, hides each field group that holds no shown field, including groups nested inside
 * other groups.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class ERManFileCommonFieldGroupViewPluginTest extends RunnerTestCase {

    @Test
    public void aFieldGroupWithoutAShownFieldIsHiddenAtAnyDepth() throws Exception {
        String printed = run("{}", "hspm_dispatchinfo_e");
        // The reason group and then the empty group must be hidden, on consecutive lines of the
        // trace; the base, period and other panels must never be mentioned, so the plugin sets no
        // visibility on them.
        assertTrue(printed, printed.contains("visible false: flexpanel_fieldgroup_reason\nhspm_dispatchinfo_e: visible false: flexpanel_fieldgroup_empty\n"));
        assertFalse(printed, printed.contains("flexpanel_fieldgroup_base") || printed.contains("flexpanel_fieldgroup_period")
                || printed.contains("flexpanel_other"));
    }
}
