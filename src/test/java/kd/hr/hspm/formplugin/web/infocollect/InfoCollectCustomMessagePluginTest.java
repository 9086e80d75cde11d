/*
 * Checks that the custom message plugin passes the message's title and content back unchanged.
 */
package kd.hr.hspm.formplugin.web.infocollect;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class InfoCollectCustomMessagePluginTest extends RunnerTestCase {

    @Test
    public void contentComesBackUnchanged() throws Exception {
        // Hands the plugin a JSON message with a title and a content; the printed map must hold
        // both values exactly as they were given.
        String printed = run("{}", "message", InfoCollectCustomMessagePlugin.class.getName(), "{\"title\": \"Submit\", \"content\": \"Waiting\"}");
        assertTrue(printed, printed.contains("content {title=Submit, content=Waiting}"));
    }
}
