package kd.hr.hspm.formplugin.web.reform.file.mobile.form;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class ManFileFormMobileCommonPluginTest extends RunnerTestCase {

    private static final String DATA = "{'hrpi_employee': [{'id': 7, 'name': 'Ann'}, {'id': 9, 'name': 'Cid'}], 'hrpi_assignment': [{'id': 11}],"
            + " 'hrpi_emptutor': [{'id': 61, 'tutor': {'id': 9}}],"
            + " 'hrpi_empposorgrel': [{'id': 71, 'employee': {'id': 9}, 'isprimary': true, 'position': {'name': 'Lead'}}]}";

    private static final String PARAMS = "?employee=7&assignment=11&tablist={\"groups\": [{\"fields\": [{\"number\": \"firstjoincomdate\","
            + " \"isedit\": false, \"isrequired\": true}, {\"number\": \"comserviceyear\", \"isrequired\": true}, {\"number\": \"employee\", \"isedit\": false}]}]}";

    @Test
    public void newRecordGetsThePersonAndForEmploymentTablesTheAssignmentAndTheGroupLocksAndRequiresFields() throws Exception {
        String perserlen = run(DATA, "hrpi_perserlen_mob" + PARAMS, "op", "save");
        assertTrue(perserlen, perserlen.contains("enable false: firstjoincomdate") && perserlen.contains("must input true: firstjoincomdate")
                && perserlen.contains("must input true: comserviceyear") && perserlen.contains("enable false: employee"));
        assertFalse(perserlen, perserlen.contains("enable false: comserviceyear"));
        assertTrue(perserlen, perserlen.contains("saved hrpi_perserlen {employee={id=7, name=Ann}, assignment={id=11}"));
        String contact = run(DATA, "hrpi_emrgcontact_mob" + PARAMS, "op", "save");
        assertTrue(contact, contact.contains("saved hrpi_emrgcontact {employee={id=7, name=Ann}, id="));
        String plain = run(DATA, "hrpi_trialperiod_mob", "op", "save");
        assertTrue(plain, plain.contains("saved hrpi_trialperiod {id=") && !plain.contains("enable false"));
    }

    @Test
    public void tutorFormShowsTheTutorsPrimaryPostAndClearsItForATutorWithout() throws Exception {
        String printed = run(DATA, "hrpi_emptutor_mob?pk=61", "value", "positiontext", "set", "tutor", "7", "value", "positiontext");
        assertTrue(printed, printed.contains("positiontext = Lead") && printed.contains("positiontext = null"));
    }
}
