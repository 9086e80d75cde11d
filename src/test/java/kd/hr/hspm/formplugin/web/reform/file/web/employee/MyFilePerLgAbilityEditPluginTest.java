/*
 * Checks the coupling between language and language level on hrpi_perlgability. The level picker
 * lists only the chosen language's levels, and choosing a level fills in its language. Setting a
 * language clears a level of another language but keeps one of the same language.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.employee;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class MyFilePerLgAbilityEditPluginTest extends RunnerTestCase {

    /**
     * Language 1 has levels 11 and 12, and language 2 has level 21.
     */
    private static final String DATA = "{'hbss_language': [{'id': 1}, {'id': 2}], 'hbss_languagecert': [{'id': 11, 'languagetype': {'id': 1}},"
            + " {'id': 12, 'languagetype': {'id': 1}}, {'id': 21, 'languagetype': {'id': 2}}]}";

    @Test
    public void levelsFollowTheLanguageAndALevelSetsItsLanguage() throws Exception {
        // Three rounds. First, with no language the picker lists all levels, and picking 21 sets
        // language 2. Second, setting language 1 drops level 21. Third, level 11 survives setting
        // language 1.
        String printed = run(DATA, "hrpi_perlgability", "f7", "languagecert", "set", "languagecert", "21", "value", "language",
                "f7", "languagecert", "set", "language", "1", "value", "languagecert",
                "set", "languagecert", "11", "set", "language", "1", "value", "languagecert");
        assertTrue(printed, printed.contains("f7 languagecert lists hbss_languagecert [11, 12, 21]"));
        assertTrue(printed, printed.contains("language = {id=2}\n> f7 languagecert\nhrpi_perlgability: f7 languagecert lists hbss_languagecert [21]"));
        assertTrue(printed, printed.contains("> set language 1\n> value languagecert\nhrpi_perlgability: languagecert = null\n"));
        assertTrue(printed, printed.endsWith("languagecert = {id=11, languagetype={id=1}}\n"));
    }
}
