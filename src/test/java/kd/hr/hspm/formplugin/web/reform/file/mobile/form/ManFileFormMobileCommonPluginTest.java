/*
 * Covers the mobile record forms opened inside an employee file. FILE seeds the file's cache with
 * the person, the assignment and a group configuration for the service length page. inFile appends
 * a child form and a save to that seed. The tests expect a new record to get the cached person
 * and, for the service length page, the assignment. They also expect only the fields listed in the
 * configuration to be locked or required. The tutor form shows the tutor's primary position. The
 * language form ties the ability certificate to its language in both directions and filters the
 * certificate lookup by language.
 */
package kd.hr.hspm.formplugin.web.reform.file.mobile.form;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import host.RunnerTestCase;

public class ManFileFormMobileCommonPluginTest extends RunnerTestCase {

    /**
     * Tutor record 61 points at employee 9, whose primary relation has position Lead. Employee 7
     * has no relation.
     */
    private static final String DATA = "{'hrpi_employee': [{'id': 7, 'name': 'Ann'}, {'id': 9, 'name': 'Cid'}], 'hrpi_assignment': [{'id': 11}],"
            + " 'hrpi_emptutor': [{'id': 61, 'tutor': {'id': 9}}],"
            + " 'hrpi_empposorgrel': [{'id': 71, 'employee': {'id': 9}, 'isprimary': true, 'position': {'name': 'Lead'}}]}";

    /** The mobile file of employee 7 on assignment 11, whose configuration sets up the service length group. */
    private static final String[] FILE = {"hspm_ermanfilemob", "cache", "personId", "7", "cache", "assignment", "11", "cache", "cnfjson",
        "{\"mainentry\": [{\"pagenumber\": \"hrpi_perserlen\", \"groups\": [{\"fields\": [{\"number\": \"firstjoincomdate\","
            + " \"isedit\": false, \"isrequired\": true}, {\"number\": \"comserviceyear\", \"isrequired\": true}, {\"number\": \"employee\", \"isedit\": false}]}]}]}"};

    /**
     * FILE has ten entries; the copy adds four more slots, which are filled with child, the form,
     * op and save.
     */
    private String inFile(String form) throws Exception {
        String[] args = Arrays.copyOf(FILE, FILE.length + 4);
        System.arraycopy(new String[]{"child", form, "op", "save"}, 0, args, FILE.length, 4);
        return run(DATA, args);
    }

    @Test
    public void newRecordGetsThePersonAndForEmploymentTablesTheAssignmentAndTheGroupLocksAndRequiresFields() throws Exception {
        String perserlen = inFile("hrpi_perserlen_mob");
        assertTrue(perserlen, perserlen.contains("enable false: firstjoincomdate") && perserlen.contains("must input true: firstjoincomdate")
                && perserlen.contains("must input true: comserviceyear") && perserlen.contains("enable false: employee"));
        // comserviceyear is only required in the configuration, with no isedit false, so it is
        // expected to stay enabled.
        assertFalse(perserlen, perserlen.contains("enable false: comserviceyear"));
        assertTrue(perserlen, perserlen.contains("saved hrpi_perserlen {employee={id=7, name=Ann}, assignment={id=11}"));
        String contact = inFile("hrpi_emrgcontact_mob");
        // The contact record gets the employee, but the saved text goes straight on to its id, and
        // nothing is locked because the configuration only covers hrpi_perserlen.
        assertTrue(contact, contact.contains("saved hrpi_emrgcontact {employee={id=7, name=Ann}, id=") && !contact.contains("enable false"));
        // Opened without the file seed, the trial period form saves without an employee and locks
        // nothing.
        String plain = run(DATA, "hrpi_trialperiod_mob", "op", "save");
        assertTrue(plain, plain.contains("saved hrpi_trialperiod {id=") && !plain.contains("enable false"));
    }

    @Test
    public void tutorFormShowsTheTutorsPrimaryPostAndClearsItForATutorWithout() throws Exception {
        // Switching the tutor from 9 to 7, who has no primary relation, is expected to clear
        // positiontext.
        String printed = run(DATA, "hrpi_emptutor_mob?pk=61", "value", "positiontext", "set", "tutor", "7", "value", "positiontext");
        assertTrue(printed, printed.contains("positiontext = Lead") && printed.contains("positiontext = null"));
    }

    @Test
    public void languageAbilityLevelIsFilteredByLanguageSetsItAndIsClearedForAnotherLanguage() throws Exception {
        // Certificate 11 is for language 1 and certificate 21 for language 2. Choosing certificate
        // 21 is expected to set language 2, and then choosing language 1 is expected to clear the
        // certificate.
        String printed = run("{'hbss_language': [{'id': 1}, {'id': 2}], 'hbss_languagecert': [{'id': 11, 'languagetype': {'id': 1}},"
                + " {'id': 21, 'languagetype': {'id': 2}}]}", "hrpi_perlgability_mob", "set", "languagecert", "21", "value", "language",
                "set", "language", "1", "value", "languagecert", "f7", "languagecert");
        // The lookup opened after language 1 is chosen is expected to list only certificate 11.
        assertTrue(printed, printed.contains("language = {id=2}") && printed.contains("languagecert = null")
                && printed.contains("f7 languagecert lists hbss_languagecert [11]"));
    }
}
