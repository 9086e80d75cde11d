/*
 * Checks the more-leaders dialog opened from the header, which draws a card for each superior and
 * each department head as custom controls. At most ten head cards are drawn, in data order, and a
 * group with no people is hidden. When superiors and heads share the dialog, each card gets
 * distinct keys. Both tests reuse the header data of FileManageReformHeadPluginTest.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class ShowMoreSuperPluginTest extends RunnerTestCase {

    @Test
    public void atMostTenLeaderCardsAreDrawnInOrderAndAnEmptyGroupIsHidden() throws Exception {
        StringBuilder heads = new StringBuilder();
        // Twelve extra charge holders, P1 to P12, all of department 501, are placed ahead of the
        // existing relations.
        for (int i = 1; i <= 12; i++) {
            heads.append("{'id': ").append(100 + i).append(", 'employee': {'name': 'P").append(i).append("', 'headsculpture': 'p").append(i)
                    .append(".png'}, 'adminorg': {'id': 501}, 'ischarge': true, 'isseqlatestrecord': true}, ");
        }
        // Renaming the superior link leaves only department heads.
        String data = FileManageReformHeadPluginTest.HEAD.replace("'hrpi_empposorgrel': [", "'hrpi_empposorgrel': [" + heads)
                .replace("'superempposorgrel'", "'other'");
        String printed = run(data, "hspm_ermanfilereform?assignment=11&employee=7", "in", "hspm_dynfileheadreform", "click", "moredepleader");
        // Only the output from the dialog onwards is checked.
        String drawn = printed.substring(printed.indexOf("hspm_moresuper: custom controls"));
        // The heads are drawn into group content2.
        assertTrue(drawn, drawn.startsWith("hspm_moresuper: custom controls [{\"id\":\"content2\",\"items\":[{\"type\":\"FlexPanelAp\",\"id\":\"P6iQxj89uf1\""));
        // Cards P1, P2 and P10 appear in that order.
        assertTrue(drawn, drawn.matches("(?s)[^\\n]*\"name\":\"P1\".*\"name\":\"P2\".*\"name\":\"P10\".*"));
        // The tenth card carries its own picture path.
        assertTrue(drawn, drawn.contains("\"imageKey\":\"/ierp/attachment/download.do?path=p10.png\",\"id\":\"micCxIk7ib40\""));
        // P11 falls beyond the cap of ten, and no superior group is drawn.
        assertFalse(drawn, drawn.contains("P11") || drawn.contains("content1"));
        // The empty supers group is hidden, while depleader is not.
        assertTrue(drawn, drawn.contains("hspm_moresuper: visible false: supers") && !drawn.contains("visible false: depleader"));
    }

    @Test
    public void leadersAndSuperiorsTogetherGetDistinctCardIds() throws Exception {
        String printed = run(FileManageReformHeadPluginTest.HEAD, "hspm_ermanfilereform?assignment=11&employee=7",
                "in", "hspm_dynfileheadreform", "click", "moredepleader");
        String drawn = printed.substring(printed.indexOf("hspm_moresuper: custom controls"));
        // With superior Bob present, superiors are drawn into group content1.
        assertTrue(drawn, drawn.contains("{\"id\":\"content1\",\"items\":[{\"type\":\"FlexPanelAp\",\"id\":\"P6iQxj89uf41\""));
        // Splitting with limit -1 gives length 2 only for exactly one occurrence, so personflex1
        // and the base image id are each used once across both groups.
        assertTrue(drawn, drawn.split("\"key\":\"personflex1\"", -1).length == 2 && drawn.split("\"id\":\"micCxIk7ib4\"", -1).length == 2);
    }
}
