/*
 * Checks the credential form hspm_percre_e. The chosen type decides which fields are hidden and
 * how the image labels read. Employee defaults fill the birthday and name. An identity number for
 * type 1010, the type flagged isidentity, is validated and yields the birthday and gender. A
 * second identity card or a number already used is reported and blocks saveatt. Forms with no type
 * skip OCR and the identity check. The %s in DATA appends optional lists, such as identity rules.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.employee;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class PerCreEditPluginTest extends RunnerTestCase {

    /**
     * Employee 7 (Ann, no empnumber) has gender 1020 and birthday 1990-03-07. Employee 8 (Bo, E8)
     * already holds credential 31 of type 1010 marked ismajor. isopenocr is on.
     */
    private static final String DATA = "{'hrpi_employee': [{'id': 7, 'name': 'Ann', 'ishired': true}, {'id': 8, 'name': 'Bo', 'empnumber': 'E8', 'ishired': true}],"
            + "'hrpi_pernontsprop': [{'employee': {'id': 7}, 'gender': {'id': 1020}, 'birthday': '1990-03-07'}],"
            + "'hbss_sex': [{'id': 1010, 'name': 'M', 'enable': '1', 'status': 'C'}, {'id': 1020, 'name': 'F', 'enable': '1', 'status': 'C'}],"
            + "'hbss_credentialstype': [{'id': 1010, 'number': '1010', 'isidentity': true}, {'id': 1020, 'number': '1020'}],"
            + "'hrpi_percre': [{'id': 31, 'employee': {'id': 8}, 'credentialstype': {'id': 1010, 'number': '1010'}, 'number': '11010519491231002X', 'ismajor': true}],"
            + "'hpfs_appparam': [{'key': 'isopenocr', 'value': true}]%s}";

    @Test
    public void typeShowsItsFieldsWithTheEmployeeDefaultsAndTheIdentityNumberGivesBirthdayAndGender() throws Exception {
        // Sets employee 7 and type 1010, types a valid identity number, sets the face image, then
        // switches to type 1020.
        String printed = run(String.format(DATA, ""), "hspm_percre_e", "set", "employee", "7", "set", "credentialstype", "1010",
                "value", "birthday", "value", "percardname", "set", "number", "440304198511200013", "value", "birthday", "value", "gender",
                "set", "faceimage", "face.png", "set", "credentialstype", "1020", "value", "birthday", "value", "number");
        // Type 1010 hides the foreign-name and place fields.
        assertTrue(printed, printed.contains("visible false: countrycode, lastnameen, lastnamecn, birthplace, nationality, firstnameen, firstnamecn, issuingplace\n"));
        assertTrue(printed, printed.contains("metadata faceimageshowlabel: {\"type\":\"LabelAp\",\"key\":\"faceimageshowlabel\",\"name\":\"人像面\"}"));
        // Before a number is typed, the birthday and percardname come from employee 7.
        assertTrue(printed, printed.contains("birthday = 1990-03-07\n> value percardname\nhspm_percre_e: percardname = Ann\n"));
        // Number 440304198511200013 holds the digits 19851120 at positions 7 to 14, so the
        // birthday becomes 1985-11-20. Gender becomes 1010 even though the employee's record says
        // 1020.
        assertTrue(printed, printed.contains("birthday = 1985-11-20\n> value gender\nhspm_percre_e: gender = {id=1010, name=M"));
        // Setting the face image under type 1010 tries OCR, and the transcript records the licence
        // refusal.
        assertTrue(printed, printed.contains("> set faceimage face.png\nOCR licence refused: OPM-IdCardBack\n"));
        assertTrue(printed, printed.contains("metadata faceimageshowlabel: {\"type\":\"LabelAp\",\"key\":\"faceimageshowlabel\",\"name\":\"个人资料页\"}"));
        // Switching to type 1020 restores the employee's birthday and clears the number.
        assertTrue(printed, printed.endsWith("birthday = 1990-03-07\n> value number\nhspm_percre_e: number = null\n"));
    }

    @Test
    public void identityNumberFailsOnItsCheckCharacterOrDateUnlessAKeptRuleDecides() throws Exception {
        String printed = run(String.format(DATA, ""), "hspm_percre_e", "set", "credentialstype", "1010",
                "set", "number", "440304198511200014", "value", "birthday", "set", "number", "110105199002301522");
        // This number differs from the valid one only in its last character. It is rejected and no
        // birthday is derived.
        assertTrue(printed, printed.contains("> set number 440304198511200014\nhspm_percre_e: error: “证件号码”格式不正确，请修改。\n> value birthday\nhspm_percre_e: birthday = null"));
        // The date digits 19900230 name a day that does not exist, so this number is rejected too.
        assertTrue(printed, printed.endsWith("> set number 110105199002301522\nhspm_percre_e: error: “证件号码”格式不正确，请修改。\n"));
        // A kept hspm_identityrule for CN01 whose regex accepts any 17 digits plus a digit or X
        // overrides the check-character failure. The birthday is still derived from the number.
        printed = run(String.format(DATA, ",'hspm_identityrule': [{'countrycode': 'CN01', 'regex': '\\\\d{17}[\\\\dX]'}]"), "hspm_percre_e",
                "set", "credentialstype", "1010", "set", "number", "440304198511200014", "value", "birthday");
        assertTrue(printed, printed.endsWith("> set number 440304198511200014\n> value birthday\nhspm_percre_e: birthday = 1985-11-20\n"));
    }

    @Test
    public void secondIdentityCardIsReportedAndItsSaveBlocked() throws Exception {
        // Credential 31 opened in EDIT status has ismajor disabled.
        String printed = run(String.format(DATA, ""), "hspm_percre_e?pk=31&status=EDIT", "close");
        assertTrue(printed, printed.contains("enable false: ismajor"));
        // The credential form runs as a child of the own-file form, for employee 8.
        printed = run(String.format(DATA, ""), "hspm_myermanfilereform", "child", "hspm_percre_e", "set", "employee", "8",
                "set", "credentialstype", "1010", "set", "number", "11010519491231002X", "op", "saveatt");
        // Choosing type 1010 for employee 8 reports the identity card already held as credential
        // 31.
        assertTrue(printed, printed.contains("> set credentialstype 1010\nhspm_percre_e: visible false: percretips\nhspm_percre_e: visible true: "
                + "reverseimageshowlabel, faceimageshowlabel\nhspm_percre_e: error: 证件类型为“中国居民身份证”的证件信息已存在，请勿重复添加。\n"));
        // The duplicate-number error for the same number appears on the parent form and names the
        // holder with name and empnumber.
        assertTrue(printed, printed.contains("> set number 11010519491231002X\nhspm_myermanfilereform: error: 证件号码与员工（姓名：Bo，工号：E8）重复，请修改。\n"));
        assertTrue(printed, printed.endsWith("operation saveatt cancelled\n"));
        assertFalse(printed, printed.contains("saved hspm_percre_e"));
    }

    @Test
    public void anIdCardSavedOnTheFormIsTheEmployeesCredentialForLaterChecks() throws Exception {
        // First saves employee 7's identity card. A mobile form for employee 8 with the same
        // number then reports Ann, with 工号 null because she has no empnumber. Finally a new type
        // 1010 form for employee 7 has its saveatt cancelled.
        String printed = run(String.format(DATA, ""), "hspm_percre_e", "set", "employee", "7", "set", "credentialstype", "1010",
                "set", "number", "440304198511200013", "op", "save", "open", "hspm_percre_e_mob?status=ADDNEW&employee=8", "set", "employee", "8",
                "set", "credentialstype", "1010", "set", "number", "440304198511200013", "closeform", "hspm_percre_e_mob",
                "open", "hspm_percre_e", "set", "employee", "7", "set", "credentialstype", "1010", "op", "saveatt");
        assertTrue(printed, printed.contains("saved hrpi_percre {") && printed.contains("number=440304198511200013"));
        assertTrue(printed, printed.contains("hspm_percre_e_mob: error: 证件号码与员工（姓名：Ann，工号：null）重复，请修改。"));
        assertTrue(printed, printed.endsWith("hspm_percre_e: operation saveatt cancelled\n"));
    }

    @Test
    public void imagesAndSaveBeforeAnyTypeIsChosenGoOnWithoutOcrOrTheIdentityCheck() throws Exception {
        // No credential type is ever chosen, so setting both images and running saveatt must raise
        // no error, try no OCR, and save the images.
        String printed = run(String.format(DATA, ""), "hspm_percre_e", "set", "employee", "7", "set", "faceimage", "face.png",
                "set", "reverseimage", "back.png", "op", "saveatt");
        assertFalse(printed, printed.contains("error") || printed.contains("OCR licence refused") || printed.contains("cancelled"));
        assertTrue(printed, printed.contains("saved hrpi_percre {") && printed.contains("faceimage=face.png"));
    }
}
