/*
 * Checks that opening a task bill, on PC or on mobile, shows the own-file form inside the bill's
 * content container, with the caption and rights set.
 */
package kd.hr.hspm.formplugin.web.infocollect;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class InfoCollectTskBillPluginTest extends RunnerTestCase {

    @Test
    public void taskBillShowsMyFileInContentWithTheOpenersApp() throws Exception {
        // The opener's app, hssc, becomes the caption's appId and the shown form's appId.
        String printed = run("{}", "hspm_infocollecttskbill?app=hssc");
        assertTrue(printed, printed.contains("caption=我的档案 appId=hssc hasRight=true"));
        assertTrue(printed, printed.contains("showForm hspm_myermanfilereform (FormShowParameter) caption=null appId=hssc hasRight=true showType=InContainer target=content"));
    }

    @Test
    public void mobileTaskBillShowsTheMobileFileInContent() throws Exception {
        // The mobile bill shows the mobile file through a mobile show parameter and has no app.
        String printed = run("{}", "hspm_infocollecttskbillmob");
        assertTrue(printed, printed.contains("caption=我的档案"));
        assertTrue(printed, printed.contains("showForm hspm_ermanfilemob (MobileFormShowParameter) caption=null appId=null hasRight=true showType=InContainer target=content"));
    }
}
