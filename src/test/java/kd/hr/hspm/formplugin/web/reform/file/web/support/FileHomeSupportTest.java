package kd.hr.hspm.formplugin.web.reform.file.web.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

import host.Runner;
import host.RunnerTestCase;
import host.Store;
import kd.hr.hspm.formplugin.web.reform.file.web.manage.FileManageReformHeadPluginTest;
import kd.bos.bill.BillShowParameter;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.embedform.BeforeShowEmbedFormEvent;
import kd.bos.form.control.embedform.EmbedForm;
import kd.bos.mvc.form.FormView;

/** The home page methods have no caller among the plug-ins here, so they run on a home page that host.Runner opens. */
public class FileHomeSupportTest extends RunnerTestCase {

    static final String HOME = "{'hrpi_assignment': [{'id': 11, 'employee': {'id': 7}, 'empstage': {'id': 3}}],"
            + " 'hrpi_perserlen': [{'id': 51, 'assignment': {'id': 11}, 'empstage': {'id': 3}}, {'id': 53, 'assignment': {'id': 11}, 'empstage': {'id': 3}},"
            + "  {'id': 55, 'assignment': {'id': 11}, 'empstage': {'id': 2}}],"
            + " 'hrpi_empposorgrel': [{'id': 21, 'assignment': {'id': 11}, 'postype': {'id': 1010}}],"
            + " 'hspm_infoapproval': [{'id': 91, 'employee': {'id': 7}, 'billstatus': 'G', 'entryentity': [{'formid': 'hspm_employeedv', 'fieldname': 'name'}]}],"
            + " 'hspm_fileview': [{'id': 4, 'employeeself': true, 'enable': '1', 'groupentity': ["
            + "  {'groupnumber': 'hspm_employee_e', 'pagenumber': 'hspm_employeedv', 'fieldentity': [{'fieldnumber': 'name', 'isaudit': true}]},"
            + "  {'groupnumber': 'hrpi_perserlen', 'pagenumber': 'hspm_perserlen_e'}, {'groupnumber': 'hrpi_dispatch', 'pagenumber': 'hspm_dispatchinfo_ly'}],"
            + "  'headentity': [{'headfieldnumber': 'headsculpture'}]}]}";

    private FormView home;
    private FileHomeSupport support;

    private void openHome() {
        Store.reset().load(HOME.replace('\'', '"'));
        home = new Runner(new PrintStream(new ByteArrayOutputStream())).open("hspm_myermanfilereform");
        home.getModel().setValue("assignment", 11L);
        home.getModel().setValue("fileview", 4L);
        support = new FileHomeSupport(home, new LinkedHashMap<>(), new LinkedHashMap<>(), 4L);
        support.setSelf("1");
        support.setEmployeeId(7L);
        support.putHeadEmbedInCache();
        support.setEmbedFormCache();
        support.dealFileViewDetail();
    }

    private BeforeShowEmbedFormEvent show(String embedKey, FormShowParameter parameter) {
        EmbedForm embedForm = home.getControl(embedKey);
        parameter.setFormId(embedForm.getRefFormNumber());
        BeforeShowEmbedFormEvent event = new BeforeShowEmbedFormEvent(embedForm, parameter);
        support.dealBeforeShowEmbed(event);
        return event;
    }

    @Test
    public void embeddedFormsAreMappedCachedHiddenByTheFileViewAndGivenParametersAndAnchors() {
        openHome();
        assertEquals("{pereduexp=flex_pereduexp, dispatchinfo=adv_dispatchinfo, perserlen=adv_perserlen}", support.getEmbedAndParentMap().toString());
        assertEquals("[\"baseinfo\",\"pereduexp\",\"dispatchinfo\",\"perserlen\"]", home.getPageCache().getBigObject("embedform_items"));
        assertEquals(Boolean.FALSE, home.visibility.get("flex_pereduexp"));
        assertEquals(Boolean.TRUE, home.visibility.get("auditinghint"));
        assertEquals(Boolean.TRUE, home.visibility.get("notpsshint"));
        assertTrue(home.getPageCache().get("cnfjson").contains("\"pagenumber\":\"hspm_perserlen_e\""));

        BillShowParameter bill = new BillShowParameter();
        bill.setCustomParam("embedform_joinfieldvalue", 11L);
        BeforeShowEmbedFormEvent perserlen = show("perserlen", bill);
        assertFalse(perserlen.isCancel());
        assertEquals(53L, bill.getPkId());
        Map<String, Object> params = bill.getCustomParams();
        assertEquals("{showType=bill, assignment=11, employee=7, fileview=4, entity=hrpi_perserlen, need_collect_entity_first=0}",
                "{showType=" + params.get("showType") + ", assignment=" + params.get("assignment") + ", employee=" + params.get("employee")
                        + ", fileview=" + params.get("fileview") + ", entity=" + params.get("entity")
                        + ", need_collect_entity_first=" + params.get("need_collect_entity_first") + "}");
        assertEquals("[{\"caption\":\"司龄\",\"target\":\"adv_perserlen\"}]", home.getPageCache().getBigObject("anchorctrol_items"));

        assertTrue(show("pereduexp", new FormShowParameter()).isCancel());
        assertTrue(show("dispatchinfo", new FormShowParameter()).isCancel());
        assertEquals(Boolean.FALSE, home.visibility.get("adv_dispatchinfo"));
    }

    @Test
    public void aDetailWithoutDataOfTheStageShowsTheBlankFormAndNoCachedKeysLeaveTheEventAlone() {
        openHome();
        home.getModel().getDataEntity().getDynamicObject("assignment").getDynamicObject("empstage").set("id", 9L);
        BillShowParameter bill = new BillShowParameter();
        bill.setCustomParam("embedform_joinfieldvalue", 11L);
        BeforeShowEmbedFormEvent event = show("perserlen", bill);
        assertEquals("hspm_blocknodata", event.getShowParameter().getFormId());
        assertEquals("hspm_perserlen_e", event.getShowParameter().getCustomParam("embedform_refformid"));
        assertNull(bill.getPkId());

        home.getPageCache().remove("embedform_items");
        FormShowParameter untouched = new FormShowParameter();
        assertFalse(show("baseinfo", untouched).isCancel());
        assertTrue(untouched.getCustomParams().isEmpty());
    }

    @Test
    public void aNewHeadPictureIsSavedDirectlyOrSentToAuditAndOneWithoutAFaceIsRefused() throws Exception {
        String[] open = {"set", "assignment", "11", "child", "hspm_dynfileheadreform", "set", "headsculpture", "new.png"};
        String manage = run(FileManageReformHeadPluginTest.HEAD, concat("hspm_ermanfilereform", "set", "fileview", "3", open, "set", "headsculpture", "null"));
        String changed = manage.substring(manage.indexOf("> set headsculpture new.png"));
        assertTrue(changed, changed.contains("success: 头像修改成功。\nsaved hrpi_employee {id=7, name=Ann, number=E7, headsculpture=new.png}"));
        assertTrue(changed, changed.matches("(?s).*> set headsculpture null\n.*saved hrpi_employee \\{[^\\n]*headsculpture=[^\\n]*avatar_[0-9a-f]+\\.svg\\}.*"));
        String self = run(FileManageReformHeadPluginTest.HEAD, concat("hspm_myermanfilereform", "set", "fileview", "4", open));
        String sent = self.substring(self.indexOf("> set headsculpture new.png"));
        assertTrue(sent, sent.contains("tip: 修改后的头像需先提交审核，审核通过后方可生效。\nsaved hspm_employee_e {id=7, name=Ann, number=E7, headsculpture=ann.png}"));
        String ocr = run(FileManageReformHeadPluginTest.HEAD.replace("{'bos_entityobject'", "{'hpfs_appparam': [{'key': 'isopenocr', 'value': true}], 'bos_entityobject'"),
                concat("hspm_ermanfilereform", "set", "fileview", "3", open));
        String refused = ocr.substring(ocr.indexOf("> set headsculpture new.png"));
        assertTrue(refused, refused.contains("loading: OCR人脸识别中，请稍候...") && refused.contains("error: 人脸识别失败，无法修改头像。"));
        assertFalse(refused, refused.contains("saved"));
    }

    private static String[] concat(String formId, String a, String b, String c, String[] open, String... more) {
        java.util.List<String> words = new java.util.ArrayList<>(java.util.Arrays.asList(formId, a, b, c));
        words.addAll(java.util.Arrays.asList(open));
        words.addAll(java.util.Arrays.asList(more));
        return words.toArray(new String[0]);
    }
}
