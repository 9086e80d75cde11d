/*
 * Checks the header in preview mode, where each field shows its caption from the entity metadata
 * instead of a person's value. With ispreview=true and a fileview id, fields left out of the
 * view's header list are hidden. Without the flag nothing is bound, and without a view no listed
 * field is hidden. METADATA is public and can be spliced into other data strings.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class FileManageReformPreviewHeadPluginTest extends RunnerTestCase {

    /** The metadata of the person-info entities that the preview header reads its captions from. */
    public static final String METADATA = "'bos_entityobject': [{'number': 'hrpi_employee', 'fields': [{'name': 'empnumber', 'caption': '工号'}, {'name': 'name', 'caption': '姓名'}, {'name': 'gender', 'caption': '性别'}]},"
            + " {'number': 'hrpi_empposorgrel', 'fields': [{'name': 'postype', 'caption': '任职类型'}, {'name': 'posstatus', 'caption': '任职状态'},"
            + "  {'name': 'company', 'caption': '公司'}, {'name': 'adminorg', 'caption': '部门'}, {'name': 'position', 'caption': '岗位'}]},"
            + " {'number': 'hrpi_assignment', 'fields': [{'name': 'org', 'caption': '组织'}, {'name': 'country', 'caption': '国家'},"
            + "  {'name': 'persongroup', 'caption': '员工组'}, {'name': 'adminorg', 'caption': '行政组织'}]},"
            + " {'number': 'hrpi_empentrel', 'fields': [{'name': 'laborreltype', 'caption': '用工类型'}, {'name': 'laborrelstatus', 'caption': '用工状态'}]},"
            + " {'number': 'hrpi_percontact', 'fields': [{'name': 'phone', 'caption': '手机号码'}, {'name': 'peremail', 'caption': '个人邮箱'}]}]";

    /**
     * View 3 is disabled with enable '0', yet preview still applies its header list of employee,
     * position and phone.
     */
    static final String PREVIEW = "{" + METADATA + ", 'hspm_fileview': [{'id': 3, 'enable': '0', 'headentity': [{'headfieldnumber': 'employee'},"
            + " {'headfieldnumber': 'position'}, {'headfieldnumber': 'phone'}]}]}";

    @Test
    public void previewShowsFieldCaptionsAndHidesFieldsTheViewLeavesOut() throws Exception {
        String printed = run(PREVIEW, "hspm_ermanfilereform?ispreview=true&fileview=3", "in", "hspm_dynfileheadreform", "data");
        // Captions sit where values would: reference fields get a name map, plain fields the
        // caption text, and position takes the position caption. The service length shows a sample
        // of 0.5 years.
        assertTrue(printed, printed.contains("data {employee={empnumber=工号, name=姓名, gender={name=性别}},"
                + " empposrel={postype={name=任职类型}, posstatus={name=任职状态}, company={name=公司}, adminorg={name=部门}},"
                + " assignment={org={name=组织}, country={name=国家}, persongroup={name=员工组}, adminorg={name=行政组织}}, position=岗位,"
                + " empentrel={laborreltype={name=用工类型}, laborrelstatus={name=用工状态}}, servicelength=司龄0.5年,"
                + " contract={phone=手机号码, peremail=个人邮箱}}"));
        // servicelength, contacttitle and gender are outside the view's list and are hidden, and
        // moreinfoflex is hidden in preview.
        assertTrue(printed, printed.contains("visible false: servicelength\n") && printed.contains("visible false: contracttitle")
                && printed.contains("visible false: gender\n") && printed.contains("visible false: moreinfoflex"));
        // Position and phone are in the list, so they stay visible.
        assertFalse(printed, printed.contains("visible false: position") || printed.contains("visible false: phone"));
    }

    @Test
    public void withoutThePreviewFlagNothingIsFilledAndWithoutAViewNothingIsHidden() throws Exception {
        // Without ispreview the header binds nothing and leaves moreinfoflex untouched.
        String plain = run(PREVIEW, "hspm_ermanfilereform?fileview=3", "in", "hspm_dynfileheadreform", "data");
        assertTrue(plain, plain.contains("data {}") && !plain.contains("moreinfoflex"));
        // With no fileview the captions still fill and moreinfoflex is hidden, but servicelength
        // stays visible.
        String noView = run(PREVIEW, "hspm_ermanfilereform?ispreview=true", "in", "hspm_dynfileheadreform", "data");
        assertTrue(noView, noView.contains("servicelength=司龄0.5年") && noView.contains("visible false: moreinfoflex"));
        assertFalse(noView, noView.contains("visible false: servicelength"));
    }
}
