/*
 * Checks the placeholder block shown when a section has no data. Its new label opens the form
 * named by embedform_refformid in the container named by embedform_panel and passes on every
 * parameter, while canedit decides whether the add panel stays visible.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class HspmBlockNoDataPluginTest extends RunnerTestCase {

    @Test
    public void newLabelOpensTheRealFormInTheSameContainerWithEveryParameter() throws Exception {
        // The JSON holds the child block's parameters. With canedit true, flexpanelap is not
        // touched.
        String printed = run("{}", "hspm_myermanfilereform", "child", "hspm_blocknodata",
                "{\"canedit\": true, \"embedform_refformid\": \"hspm_perserlen_e\", \"embedform_panel\": \"perserlen\", \"assignment\": 11}", "click", "newlabel");
        assertFalse(printed, printed.contains("flexpanelap"));
        // The parent hspm_myermanfilereform shows the form in container perserlen, with all four
        // parameters copied, canedit included.
        assertTrue(printed, printed.contains("hspm_myermanfilereform: showForm hspm_perserlen_e (BaseShowParameter) caption=null appId=null hasRight=false"
                + " showType=InContainer target=perserlen params={embedform_refformid=hspm_perserlen_e, canedit=true, assignment=11, embedform_panel=perserlen}"));
    }

    @Test
    public void anyCanEditOtherThanTrueHidesTheAddPanelAndNoneKeepsIt() throws Exception {
        // Only boolean true keeps the panel visible: the string "yes" and false both hide it,
        // while an absent canedit leaves it alone.
        assertTrue(run("{}", "hspm_myermanfilereform", "child", "hspm_blocknodata", "{\"canedit\": \"yes\"}").contains("hspm_blocknodata: visible false: flexpanelap"));
        assertTrue(run("{}", "hspm_myermanfilereform", "child", "hspm_blocknodata", "{\"canedit\": false}").contains("hspm_blocknodata: visible false: flexpanelap"));
        assertFalse(run("{}", "hspm_myermanfilereform", "child", "hspm_blocknodata", "{}").contains("flexpanelap"));
    }
}
