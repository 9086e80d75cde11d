/*
 * Checks the urge dialog. It shows the waiting person count, and on confirm it returns success
 * with the title and content of the hspm_infocollect_urge message template, or null texts when no
 * template has that number.
 */
package kd.hr.hspm.formplugin.web.infocollect;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class InfoCollectTaskNoticeUrgeFormPluginTest extends RunnerTestCase {

    /**
     * Counts arrive as quoted strings; 3 becomes the person label.
     */
    private static final String PAGE = "hspm_tasknoticeurge?taskcount=\"1\"&waitpersoncount=\"3\"";

    @Test
    public void confirmReturnsTheUrgeTemplatesTitleAndContent() throws Exception {
        String printed = run("{'msg_template': [{'number': 'hspm_infocollect_urge', 'title': 'Submit', 'content': 'Waiting'}]}",
                PAGE, "op", "confirm", "close");
        assertTrue(printed, printed.contains("label personcountlab = 3"));
        // The returned map carries the template's content as noticecontent and its title as title.
        assertTrue(printed, printed.contains("closed, returned {success=true, noticecontent=Waiting, title=Submit}"));
    }

    @Test
    public void withoutTheTemplateTheTextsStayBlank() throws Exception {
        // A template under another number is ignored.
        String printed = run("{'msg_template': [{'number': 'other', 'title': 'Other', 'content': 'Other'}]}", PAGE, "op", "confirm", "close");
        assertTrue(printed, printed.contains("closed, returned {success=true, noticecontent=null, title=null}"));
    }
}
