/*
 * Exercises the profile scheme editor hspm_fileview over a shared store of three schemes. Scheme 1
 * has two groups and two header fields, scheme 2 is system preset, and scheme 3 has a group with
 * no fields. Tests select a mainareatree node, open the field or group picker, answer delete
 * confirmations, and run save, edit or preview. They then search the printed log for tree labels,
 * picker parameters, tips and saved rows. Each group node shows its name with its field count, and
 * the root shows the sum of those counts.
 */
package kd.hr.hspm.formplugin.web.reform.fileconfig;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class MulViewConfigPluginTest extends RunnerTestCase {

    /**
     * Each scheme row is opened by its id through pk. Each group row ties a page (pagenumber) to
     * an entity (groupnumber) and lists its configured fields under fieldentity.
     */
    static final String DATA = "{'hspm_fileview': ["
            + "{'id': 1, 'issyspreset': false, 'modifytime': '2024-05-01 10:00:00',"
            + " 'headentity': [{'headfieldnumber': 'name'}, {'headfieldnumber': 'phone'}],"
            + " 'groupentity': [{'groupname': '证件信息', 'pagenumber': 'hspm_percredv', 'groupnumber': 'hspm_percre_e', 'fieldentity': ["
            + "  {'fieldname': '证件类型', 'fieldnumber': 'credentialstype', 'isrequired': 'true', 'category': '0'},"
            + "  {'fieldname': '证件附件', 'fieldnumber': 'credattach', 'category': '2'}]},"
            + " {'groupname': '基本信息', 'pagenumber': 'hspm_employeedv', 'groupnumber': 'hspm_employee_e', 'fieldentity': ["
            + "  {'fieldname': '姓名', 'fieldnumber': 'name', 'category': '0'}]}]},"
            + "{'id': 2, 'issyspreset': true, 'modifytime': '2024-05-01 10:00:00', 'groupentity': [{'groupname': '基本信息',"
            + " 'pagenumber': 'hspm_employeedv', 'groupnumber': 'hspm_employee_e', 'fieldentity': [{'fieldnumber': 'name', 'category': '0'}]}]},"
            + "{'id': 3, 'issyspreset': false, 'modifytime': '2024-05-01 10:00:00',"
            + " 'groupentity': [{'groupname': '教育经历', 'pagenumber': 'hspm_pereduexpdv', 'groupnumber': 'hspm_pereduexp_e'}]}]}";

    /**
     * A tree node id is the group's page number and entity number joined by "#".
     */
    static final String PERCRE = "hspm_percredv#hspm_percre_e";

    @Test
    public void storedGroupsMakeTheTreeAndAPickedFieldIsSavedBack() throws Exception {
        // Adding field row 0 under the credentials node passes the page, tab type and already
        // chosen field to the picker. The node count goes from 2 to 3, and the save writes the new
        // field.
        String printed = run(DATA, "hspm_fileview?pk=1&status=EDIT", "node", "mainareatree", PERCRE,
                "click", "mainlbladdfield", "rows", "entryentity", "0", "click", "btnok", "op", "save");
        assertTrue(printed, printed.contains("tree mainareatree: root \"全部信息组(3) \" [hspm_employeedv#hspm_employee_e \"基本信息(1) \","
                + " hspm_percredv#hspm_percre_e \"证件信息(2) \"]"));
        assertTrue(printed, printed.contains("analyregion=hspm_percredv, tabtype=tabtext, selectfield=credentialstype,"));
        assertTrue(printed, printed.contains("hspm_percredv#hspm_percre_e \"证件信息(3) \"]"));
        assertTrue(printed, printed.contains("{groupname=证件信息, pagenumber=hspm_percredv, groupnumber=hspm_percre_e, allisedit=null,"
                + " allisrequired=null, allisaudit=null, fieldentity=[{fieldname=证件类型, fieldnumber=credentialstype"));
        // The new field is saved as required, because the picker returned isrequired=true for
        // credentialsnumber.
        assertTrue(printed, printed.contains("fieldnumber=credentialsnumber, isedit=true, isrequired=true, isaudit=false, displayname=null,"
                + " baseentityid=hspm_percre_e, category=0, fieldtype=Field, embednumber=hspm_percredv, entitynumber=hspm_percre_e"));
    }

    @Test
    public void aPickedGroupIsAddedInPageOrderWithItsRequiredFields() throws Exception {
        // Scheme 2 holds only the basic group, so the picker gets it plus the root as selectgroup.
        // The picked credentials group is placed after the basic group.
        String printed = run(DATA, "hspm_fileview?pk=2&status=EDIT", "click", "addgroup", "rows", "entryentity", "0", "click", "btnok");
        assertTrue(printed, printed.contains("selectgroup=hspm_employeedv,root"));
        assertTrue(printed, printed.contains("returned {data=[{name=证件信息, number=hspm_percredv, sourcenumber=hspm_percre_e, embedseq=2}]}"));
        assertTrue(printed, printed.contains("[hspm_employeedv#hspm_employee_e \"基本信息(1) \", hspm_percredv#hspm_percre_e \"证件信息(2) \"]"));
    }

    @Test
    public void deletesAskFirstAndKeepRequiredAndDefaultRows() throws Exception {
        // The steps run as follows. Deleting with the root selected is refused. Header deletion
        // with no row selected is refused. Header row 0 (name) asks first and is then refused as a
        // fixed field. Field row 0 (credentialstype, required) is refused. The group delete is
        // cancelled once and then confirmed.
        String printed = run(DATA, "hspm_fileview?pk=1&status=EDIT", "click", "delgroup", "click", "tabheaddelete",
                "rows", "headentity", "0", "click", "tabheaddelete", "confirm", "headdeletefieldconfirm", "OK",
                "node", "mainareatree", PERCRE, "rows", "tabtextentry", "0", "click", "mainlbldeletefield",
                "confirm", "fielddeleteconfirm", "OK", "click", "delgroup", "confirm", "delGroupCallBack", "Cancel",
                "click", "delgroup", "confirm", "delGroupCallBack", "OK");
        assertTrue(printed, printed.contains("> click delgroup\nhspm_fileview: tip: 不能删除根节点。"));
        assertTrue(printed, printed.contains("tip: 请选择要删除的数据。"));
        assertTrue(printed, printed.contains("confirm headdeletefieldconfirm (OKCancel)"));
        assertTrue(printed, printed.contains("tip: “头像、姓名、工号、性别、直接上级、部门负责人”不可操作删除。"));
        assertTrue(printed, printed.contains("tip: 不能删除该组的必选字段。"));
        // After Cancel, nothing is printed before the next delgroup click, so the group stays.
        assertTrue(printed, printed.contains("> confirm delGroupCallBack Cancel\n> click delgroup"));
        assertTrue(printed, printed.contains("tree mainareatree: root \"全部信息组(1) \" [hspm_employeedv#hspm_employee_e \"基本信息(1) \"]"));
    }

    @Test
    public void saveIsRefusedWithoutGroupsForAGroupWithoutFieldsAndForAPresetScheme() throws Exception {
        // A new scheme without groups, a group without fields, and editing a preset scheme each
        // print an error and cancel the operation.
        String noGroup = run(DATA, "hspm_fileview?status=ADDNEW", "op", "save");
        assertTrue(noGroup, noGroup.contains("error: 请配置档案主页区域的信息组。\nhspm_fileview: operation save cancelled"));
        String noField = run(DATA, "hspm_fileview?pk=3&status=EDIT", "op", "save");
        assertTrue(noField, noField.contains("error: 档案主页区域的“教育经历”信息组没有配置字段。"));
        String preset = run(DATA, "hspm_fileview?pk=2&status=EDIT", "op", "edit");
        assertTrue(preset, preset.contains("error: 无法编辑系统预置的方案。\nhspm_fileview: operation edit cancelled"));
        assertFalse(preset, preset.contains("saved"));
    }

    @Test
    public void aNewSchemeGetsTheSixHeaderFieldsNamedFromTheHeaderPage() throws Exception {
        // A new scheme saves six fixed header fields in this order. The two image fields carry no
        // headpagenumber.
        String printed = run(DATA, "hspm_fileview?status=ADDNEW", "click", "addgroup", "rows", "entryentity", "0", "click", "btnok", "op", "save");
        assertTrue(printed, printed.contains("headentity=[{headfieldname=头像, headfieldnumber=headsculpture, headpagenumber=hrpi_pernontsprop},"
                + " {headfieldname=姓名, headfieldnumber=name, headpagenumber=hrpi_pernontsprop}, {headfieldname=工号, headfieldnumber=number,"
                + " headpagenumber=hrpi_person}, {headfieldname=性别, headfieldnumber=gender, headpagenumber=hrpi_pernontsprop},"
                + " {headfieldname=部门负责人, headfieldnumber=depimg}, {headfieldname=直接上级, headfieldnumber=superimg}]"));
        assertTrue(printed, printed.contains("groupentity=[{groupname=基本信息, pagenumber=hspm_employeedv, groupnumber=hspm_employee_e"));
    }
}
