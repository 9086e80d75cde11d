/*
 * Checks the attachment type form and the naming rule form. For a type, the picked entity decides
 * the employee model, the person field and the attachment field offered. Entities named in the
 * invalid-relation config are left out of that picker, and the entry's field values come from a
 * base data lookup. For a naming rule, the rule rows build an example that also fills the name
 * until the name is edited by hand. The scene decides which row types and person fields are
 * allowed.
 */
package kd.hr.hspm.formplugin.web.attachment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class AttachmentTypeAndNameRuleTest extends RunnerTestCase {

    /**
     * hrpi_pereduexp has one attachment field and model 1 with employee as its employee field, and
     * hrpi_perprotitle has two attachment fields and model 2 with assignment field asg.
     * hrpi_person has an empty model, and hrpi_invalid is listed in the dev config under
     * employee_relation_table_invalid.
     */
    private static final String ENTITIES = "'bos_entityobject': ["
            + "{'id': 'hrpi_pereduexp', 'number': 'hrpi_pereduexp', 'name': 'Edu', 'fields': ["
            + "{'name': 'employee', 'caption': 'Emp', 'type': 'basedata', 'entity': 'hrpi_employeenewf7query'},"
            + "{'name': 'assignment', 'caption': 'Asg', 'type': 'basedata', 'entity': 'hrpi_assignment'},"
            + "{'name': 'school', 'caption': 'School'}, {'name': 'eduattach', 'caption': 'Diploma', 'type': 'attachment'}]},"
            + "{'id': 'hrpi_perprotitle', 'number': 'hrpi_perprotitle', 'name': 'Title', 'fields': ["
            + "{'name': 'a1', 'caption': 'Scan', 'type': 'attachment'}, {'name': 'a2', 'caption': 'Copy', 'type': 'attachment'}]},"
            + "{'id': 'hrpi_person', 'number': 'hrpi_person', 'name': 'Person', 'fields': []},"
            + "{'id': 'hrpi_invalid', 'number': 'hrpi_invalid', 'name': 'Off', 'fields': []}],"
            + "'hrpi_devparamconfig': [{'id': 1, 'businesskey': 'employee_relation_table_invalid', 'largebusinessvalue_tag': 'hrpi_invalid'}],"
            + "'hrpi_employeemodelconfig': [{'id': 1, 'entitynumber': 'hrpi_pereduexp', 'employeemodel': '1', 'employeefield': 'employee'},"
            + "{'id': 2, 'entitynumber': 'hrpi_perprotitle', 'employeemodel': '2', 'assignmentfield': 'asg'},"
            + "{'id': 3, 'entitynumber': 'hrpi_person', 'employeemodel': ''}]";

    @Test
    public void pickedEntityFillsModelFieldsAndThePickerWritesThePersonFieldBack() throws Exception {
        // The entity picker is shown first, then the person field picker is opened and confirmed
        // before the save.
        String printed = run("{" + ENTITIES + "}", "hspm_attachmenttype", "f7", "entityobject", "set", "entityobject", "hrpi_pereduexp",
                "click", "personfield", "click", "btnok", "op", "save");
        // hrpi_invalid, named by the dev config, is absent from the entity picker.
        assertFalse(printed, printed.contains("hrpi_invalid |"));
        // only the field that refers to the employee is offered for an employee-AP entity
        assertTrue(printed, printed.contains("fieldNumberMap={\"employee\":\"Emp\"}"));
        assertTrue(printed, printed.contains("closed, returned {name=Emp, number=employee}"));
        // With one attachment field on the entity, its caption and name fill attachmentname and
        // attachmentnumber. Model 1 gives entitytype 1 and the employee field.
        assertTrue(printed, printed.contains("attachmentname=Diploma, attachmentnumber=eduattach, entitytype=1, personfield=employee"));
    }

    @Test
    public void severalPanelsLeaveThePanelToPickAndAMissingModelStopsWithATip() throws Exception {
        // Saves with hrpi_perprotitle, picks its second attachment and saves again, then switches
        // to hrpi_person and clicks both pickers.
        String printed = run("{" + ENTITIES + "}", "hspm_attachmenttype", "set", "entityobject", "hrpi_perprotitle", "op", "save",
                "click", "attachmentname", "row", "entryentity", "1", "click", "btnok", "op", "save",
                "set", "entityobject", "hrpi_person", "click", "personfield", "click", "fieldname");
        // Two attachment fields leave the name and number empty, while model 2 gives entitytype 2
        // and the assignment field asg.
        assertTrue(printed, printed.contains("attachmentname=, attachmentnumber=, entitytype=2, personfield=asg"));
        assertTrue(printed, printed.contains("caption name = 附件名称"));
        // Row 1 of the attachment picker is Copy, stored with number a2.
        assertTrue(printed, printed.contains("attachmentname=Copy, attachmentnumber=a2"));
        // hrpi_person has an empty model, so the person field click stops with a tip. The field
        // name click is refused because the entity type is empty.
        assertTrue(printed, printed.contains("tip: 人员附件分类:Person的员工模型配置的人员模型为空。"));
        assertTrue(printed, printed.contains("tip: 实体类型不能为空。"));
        assertTrue(printed, printed.contains("fieldNumberMap={}"));
    }

    @Test
    public void fieldValueComesFromTheBaseDataLookupOfTheRowsField() throws Exception {
        // Row 0 names assignment.name; row 1 has no field name.
        String printed = run("{" + ENTITIES + ", 'hbss_school': [{'id': 5, 'name': 'MIT'}],"
                + "'hspm_attachmenttype': [{'id': 1, 'entityobject': {'id': 'hrpi_pereduexp', 'number': 'hrpi_pereduexp'},"
                + "'entryentity': [{'fieldname': 'Emp', 'fieldnumber': 'assignment.name'}, {'fieldname': ''}]}]}",
                "hspm_attachmenttype?pk=1", "click", "fieldval", "pick", "5", "row", "entryentity", "1", "click", "fieldval", "op", "save");
        // The lookup form comes from the base data entity of the assignment field,
        // hrpi_assignment.
        assertTrue(printed, printed.contains("billFormId=hrpi_assignment lookUp"));
        // The pick stores id 5 in fieldvalid.
        assertTrue(printed, printed.contains("fieldnumber=assignment.name, fieldval=null, fieldvalid=5}"));
        // Row 1's fieldval click needs a field name first; the tip counts rows from 1, so it names
        // row 2.
        assertTrue(printed, printed.contains("tip: 请先选择第2行字段名称。"));
    }

    @Test
    public void typeTreeListIsSortedByNumber() throws Exception {
        String printed = run("{'hspm_attachmenttype': [{'id': 1, 'number': 'T2'}, {'id': 2, 'number': 'T1.1'}, {'id': 3, 'number': 'T1'}, {'id': 4}]}",
                "hspm_attachmenttypelist");
        // Rows print by number ascending, with type 4's null number first, then T1, T1.1 and T2.
        assertTrue(printed, printed.replace("hspm_attachmenttypelist: ", "").contains("  4 | null | null | null\n  3 | T1 |"
                + " null | null\n  2 | T1.1 | null | null\n  1 | T2 |"));
        assertTrue(printed, printed.contains("tree query {order=number asc}"));
    }

    /**
     * Three person fields of hrpi_employee: empnumber, name and gender.
     */
    private static final String FIELDS = "'hspm_attachpersonfield': ["
            + "{'id': 11, 'fieldnumber': 'empnumber', 'fieldname': 'No', 'entityobject': {'id': 'hrpi_employee', 'number': 'hrpi_employee'}},"
            + "{'id': 12, 'fieldnumber': 'name', 'fieldname': 'Name', 'entityobject': {'id': 'hrpi_employee', 'number': 'hrpi_employee'}},"
            + "{'id': 13, 'fieldnumber': 'gender', 'fieldname': 'Sex', 'entityobject': {'id': 'hrpi_employee', 'number': 'hrpi_employee'}}]";

    @Test
    public void newRuleStartsWithNumberNameAndTypeAndItsNameFollowsThePreviewUntilEditedByHand() throws Exception {
        // Rule 1 is in scene 2 with separator -, a fixed HR part, the attachment type and a yyyy
        // date.
        String printed = run("{" + FIELDS + ", 'hspm_attachmentnamerule': [{'id': 1, 'scene': '2', 'splitsign': '-', 'issyspreset': false,"
                + "'ruleentity': [{'attributetype': '1', 'fixval': 'HR'}, {'attributetype': '3'}, {'attributetype': '4', 'format': 'yyyy'}]}]}",
                "hspm_attachmentnamerule?pk=1", "set", "fixval", "HQ", "set", "name", "Mine", "set", "fixval", "X", "item", "advcontoolbarap", "advconbaritemap",
                "op", "save");
        // Scene 2 offers four row types.
        assertTrue(printed, printed.contains("combo attributetype: [1 自定义字段, 2 人员字段, 3 附件分类, 4 系统日期]"));
        // Setting fixval to HQ rebuilds the name from the rows as HQ-附件类型.
        assertTrue(printed, printed.contains("> set fixval HQ\nhspm_attachmentnamerule: updateView name=HQ-附件类型\n"));
        // after the hand edit only the toolbar refreshes the example, and the name stays
        assertTrue(printed, printed.contains("> set fixval X\nhspm_attachmentnamerule: entry ruleentity"));
        // Once name is set by hand to Mine, the toolbar item refreshes the example to X-附件类型 while
        // the name keeps Mine.
        assertTrue(printed, printed.contains("ruleentity=[{attributetype=1, fixval=X}, {attributetype=3}], example=X-附件类型, name=Mine}"));
        // A new rule starts from the employee number, name and type rows joined by _, and its name
        // matches the example.
        String created = run("{" + FIELDS + "}", "hspm_attachmentnamerule", "op", "save");
        assertTrue(created, created.contains("example=No_Name_附件类型, name=No_Name_附件类型"));
    }

    @Test
    public void exportSceneKeepsOnlyEmployeeNumberAndNameFieldsAndTopsUpTheDefaults() throws Exception {
        // Rule 1 starts in scene 2 with a gender row, a name row, a row without a person field and
        // a type-5 row.
        String printed = run("{" + FIELDS + ", 'hspm_attachmentnamerule': [{'id': 1, 'scene': '2', 'splitsign': '_', 'issyspreset': false,"
                + "'ruleentity': [{'attributetype': '2', 'personfield': {'id': 13, 'fieldnumber': 'gender', 'entityobject': {'number': 'hrpi_employee'}}},"
                + "{'attributetype': '2', 'personfield': {'id': 12, 'fieldnumber': 'name', 'fieldname': 'Name', 'entityobject': {'number': 'hrpi_employee'}}},"
                + "{'attributetype': '2'}, {'attributetype': '5'}]}]}",
                "hspm_attachmentnamerule?pk=1", "set", "scene", "\"1\"", "row", "ruleentity", "1", "click", "fieldname", "f7", "personfield", "op", "save");
        // Switching to scene 1 leaves three row types.
        assertTrue(printed, printed.contains("combo attributetype: [1 自定义字段, 2 人员字段, 3 附件分类]"));
        // The example shows the gender row gone, the name row and the empty row kept, and the
        // employee number and type added at the end.
        assertTrue(printed, printed.contains("updateView example=Name_null_No_附件类型"));
        // Clicking fieldname on row 1 asks for the person attachment category first.
        assertTrue(printed, printed.contains("tip: 请先选择人员附件分类。"));
        // The person field picker offers only ids 11 and 12, filtered to the name and empnumber
        // fields.
        assertTrue(printed, printed.contains("f7 personfield lists hspm_attachpersonfield [11, 12]: ") && printed.contains("(fieldnumber in [name, empnumber])]\n"));
    }
}
