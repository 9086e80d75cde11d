/*
 * Fills a new credential record on the mobile file for employee 7 and checks what the credential
 * type and the other fields drive. The card helper opens the form in ADDNEW with a field group and
 * then sets the employee, so the first action passed must be the employee id. The first test
 * expects the following: the type shows or hides images and fields, changes image labels and
 * copies the employee's name; the number is checked against other employees' credentials; a future
 * birthday is refused; and an image upload reaches OCR. The second test expects saveatt to be
 * cancelled when a change request already holds an identity credential of the same type.
 */
package kd.hr.hspm.formplugin.web.reform.file.mobile.form;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class PerCreMobEditPluginTest extends RunnerTestCase {

    /**
     * Type 1010 is the identity type. Employee 8 already holds a 1010 credential with the number
     * used below. Sex record 1020 is enabled, and OCR is switched on by isopenocr.
     */
    private static final String DATA = "{'hrpi_employee': [{'id': 7, 'name': 'Ann', 'ishired': true}, {'id': 8, 'name': 'Bob', 'empnumber': 'E8', 'ishired': true}],"
            + " 'hrpi_pernontsprop': [{'id': 71, 'employee': {'id': 7}, 'birthday': '1990-03-07'}],"
            + " 'hbss_credentialstype': [{'id': 1010, 'isidentity': true}, {'id': 1020}, {'id': 9999}],"
            + " 'hbss_sex': [{'id': 1020, 'name': '女', 'enable': '1', 'status': 'C'}],"
            + " 'hrpi_percre': [{'id': 81, 'employee': {'id': 8}, 'credentialstype': {'id': 1010}, 'number': '11010119900307002X'}],"
            + " 'hpfs_appparam': [{'id': 1, 'key': 'isopenocr', 'value': true}]}";

    /**
     * Appended to the form's address as the tablist parameter; it lists the fields of the one
     * group the form shows.
     */
    private static final String GROUP = "&tablist={\"groups\": [{\"fields\": [{\"number\": \"credentialstype\"}, {\"number\": \"number\"},"
            + " {\"number\": \"percardname\"}, {\"number\": \"gender\"}, {\"number\": \"birthday\"}, {\"number\": \"faceimage\"},"
            + " {\"number\": \"reverseimage\"}, {\"number\": \"nationality\"}, {\"number\": \"isnofixedterm\"}, {\"number\": \"expirationdate\"}]}]}";

    private String card(String data, String... actions) throws Exception {
        // Five fixed arguments come first, and the actions follow them, so the first action
        // becomes the value for set employee.
        String[] args = new String[5 + actions.length];
        System.arraycopy(new String[]{"hspm_ermanfilemob", "open", "hspm_percre_e_mob?status=ADDNEW&employee=7" + GROUP, "set", "employee"}, 0, args, 0, 5);
        System.arraycopy(actions, 0, args, 5, actions.length);
        return run(data, args);
    }

    @Test
    public void typeDrivesFieldsAndImagesEmployeeValuesAreCopiedAndNumberAndDatesAreChecked() throws Exception {
        String printed = card(DATA, "7", "set", "credentialstype", "1020", "value", "percardname", "set", "credentialstype", "1010",
                "set", "number", "11010119900307002X", "value", "gender", "set", "birthday", "2099-01-01", "set", "faceimage", "f.png",
                "set", "credentialstype", "9999");
        // Employee 7's name Ann is expected to be copied into percardname after the type is set.
        assertTrue(printed, printed.contains("enable false: ismajor") && printed.contains("percardname = Ann"));
        // Hiding reverseimage and its flex is expected to be followed by new metadata for the face
        // image label.
        assertTrue(printed, printed.contains("visible false: reverseimage\nhspm_percre_e_mob: visible false: reverseimageflex\n"
                + "hspm_percre_e_mob: metadata faceimageshowlabel: {\"type\":\"LabelAp\",\"key\":\"faceimageshowlabel\",\"name\":\"请拍摄/上传证件主页\"}"));
        assertTrue(printed, printed.contains("\"name\":\"请拍摄/上传身份证国徽面\"") && printed.contains("visible false: nationality"));
        // Setting the number that employee 8 already holds is expected to name Bob and his number
        // E8 in the error. Gender is expected to become sex record 1020.
        assertTrue(printed, printed.contains("error: 证件号码与员工（姓名：Bob，工号：E8）重复，请修改。") && printed.contains("gender = {id=1020"));
        // The face image upload is expected to reach OCR and be refused for the OPM-IdCardBack
        // licence.
        assertTrue(printed, printed.contains("error: 出生日期应早于当前日期。") && printed.contains("OCR licence refused: OPM-IdCardBack"));
        // Only output after the type 9999 step is searched, so the hidden image container is tied
        // to that type.
        assertTrue(printed, printed.substring(printed.indexOf("> set credentialstype 9999")).contains("visible false: containerflex_image"));
        assertFalse(printed, printed.contains("证件内容智能识别中"));
    }

    @Test
    public void saveattRefusesASecondIdCardPendingInAChangeRequest() throws Exception {
        // An approval in status D for employee 7 holds a new hspm_percre_e credentialstype of
        // 1010.
        String pending = card(DATA.replace("'hpfs_appparam'", "'hspm_infoapproval': [{'id': 5, 'employee': {'id': 7}, 'billstatus': 'D',"
                + " 'entryentity': [{'entityname': 'hspm_percre_e', 'fieldname': 'credentialstype', 'newvalue': '1010'}]}], 'hpfs_appparam'"),
                "7", "set", "credentialstype", "1010", "op", "saveatt");
        assertTrue(pending, pending.contains("error: 证件类型为“中国居民身份证”的证件信息已存在，请勿重复添加。\nhspm_percre_e_mob: operation saveatt cancelled"));
        // Without that pending request, the same steps are expected to let saveatt finish.
        String free = card(DATA, "7", "set", "credentialstype", "1010", "op", "saveatt");
        assertTrue(free, free.contains("operation saveatt done"));
    }
}
