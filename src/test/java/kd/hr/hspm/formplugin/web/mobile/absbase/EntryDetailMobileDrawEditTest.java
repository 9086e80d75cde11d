/*
 * Checks the mobile detail of a change application opened from the portal. Each changed record
 * gets a numbered title and a before panel and an after panel, built from the self-service
 * file-view layout. Fields with a reason carry a red marker, and the reasons show in a confirm.
 * The before and after buttons swap which panel shows and which button is coloured active. A bill
 * in status D shows a toolbar whose cancel withdraws the bill after confirmation, unless the
 * permission is refused. A bill opened from a preview without a layout still draws, with an empty
 * container.
 */
package kd.hr.hspm.formplugin.web.mobile.absbase;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class EntryDetailMobileDrawEditTest extends RunnerTestCase {

    /**
     * The first %s sets billstatus and the second appends tables. Entries 11 and 12 change the
     * phone field of records 70 and 71 in group a1, and only entry 11 carries a reason, wrong.
     */
    private static final String DATA = "{'hspm_infoapproval': [{'id': 1, 'billno': 'B1', 'billstatus': '%s', 'employee': {'id': 7, 'name': 'Ann'},"
            + "'entryentity': [{'id': 11, 'firstgroupnum': 'a1', 'entityname': 'hrpi_x', 'dataid': 70, 'fieldname': 'phone', 'oldvalue': '1',"
            + " 'newvalue': '2', 'isauditfiled': '1', 'status': true, 'reason': 'wrong'},"
            + "{'id': 12, 'firstgroupnum': 'a1', 'entityname': 'hrpi_x', 'dataid': 71, 'fieldname': 'phone', 'oldvalue': '3', 'newvalue': '4',"
            + " 'isauditfiled': '1'}]}],"
            + "'hrpi_assignment': [{'id': 72, 'employee': {'id': 7}}],"
            + "'hspm_fileview': [{'id': 3, 'employeeself': true, 'enable': '1', 'headentity': [], 'groupentity': [{'groupnumber': 'a1', 'groupname': 'Contact',"
            + " 'fieldentity': [{'fieldnumber': 'phone', 'displayname': 'Phone', 'entitynumber': 'hrpi_x', 'fieldtype': 'text'}]}]}]%s}";

    @Test
    public void changesAreDrawnBeforeAndAfterAndTheRejectedReasonIsShown() throws Exception {
        // For the status G bill, openmore reveals the container, then the before button of record
        // 70 is clicked.
        String printed = run(String.format(DATA, "G", ""), "hrobs_mob_portalhome", "open", "hspm_entrydetailmob?pk=1",
                "click", "openmore", "click", "a170before-button");
        // one title and two panels per record, numbered in the group; the panels before the change start hidden
        assertTrue(printed, printed.contains("visible false: a170before-groupflex\nhspm_entrydetailmob: visible false: a171before-groupflex\n"));
        // Keys join the group number and the data id, so a1 and 70 give a170. Names number the
        // group's records in order: Contact1, Contact2.
        assertTrue(printed, printed.contains(json("{'type':'LabelAp','key':'a170','name':'Contact1','fontSize':14,'foreColor':'#666666',"))
                && printed.contains(json("'key':'a171','name':'Contact2',")));
        // Record 70's old value 1 is followed by the red marker for the field that has a reason.
        assertTrue(printed, printed.contains(json("'key':'phonevalue70before','name':'1','autoTextWrap':true,'style':{'margin':{'left':'16px'}}},"
                + "{'type':'LabelAp','key':'phoneentrylable','name':'（不通过）','fontSize':12,'shrink':0,'alignSelf':'center','lineHeight':'16px',"
                + "'foreColor':'#FB2323'}")));
        // Record 71's after panel shows the new value 4 and ends the drawn JSON.
        assertTrue(printed, printed.contains(json("'key':'phonevalue71after','name':'4','autoTextWrap':true,'style':{'margin':{'left':'16px'}}}]}]}]}\n")));
        // The title label uses the employee's name.
        assertTrue(printed, printed.contains("label labelap = Ann的人员档案信息变更申请\n"));
        // Each reason is listed as group title, field name and reason joined by colons, and each
        // line ends with a carriage return and a line feed.
        assertTrue(printed, printed.contains("confirm (OK {2=关闭}): 不通过说明: Contact1:Phone:wrong\r\n"));
        // openmore shows the container.
        assertTrue(printed, printed.contains("> click openmore\nhspm_entrydetailmob: visible true: container\n"));
        // The before click hides the after panel and shows the before panel. It gives the before
        // button the blue active colours and turns the after button grey.
        assertTrue(printed, printed.endsWith("visible false: a170after-groupflex\nhspm_entrydetailmob: visible true: a170before-groupflex\n"
                + json("hspm_entrydetailmob: metadata a170before-button: {'type':'LabelAp','name':'变更前','key':'a170before-button',"
                + "'foreColor':'#276FF5','backColor':'#F2F9FF','clickable':true,'height':'28px','width':'58px','shrink':0,'fontSize':12,"
                + "'labelStyle':'2','radius':'4px','style':{'border':{'bottom':'0.5px solid #276FF5','left':'0.5px solid #276FF5',"
                + "'right':'0.5px solid #276FF5','top':'1px solid #276FF5'},'margin':{'bottom':'0px','left':'8px','right':'0px','top':'0px'}}}\n"
                + "hspm_entrydetailmob: metadata a170after-button: {'type':'LabelAp','name':'变更后','key':'a170after-button','height':'28px',"
                + "'width':'58px','fontSize':12,'labelStyle':'2','radius':'4px','clickable':true,'foreColor':'#212121','backColor':'#F2F2F2',"
                + "'shrink':0,'style':{'border':{'bottom':'0.5px solid #f2f2f2','left':'0.5px solid #f2f2f2','right':'0.5px solid #f2f2f2',"
                + "'top':'1px solid #f2f2f2'}}}\n")));
    }

    @Test
    public void aBillInAuditCanBeWithdrawnOnlyWithPermission() throws Exception {
        // For a status D bill, cancel asks for confirmation, which is answered Yes.
        String printed = run(String.format(DATA, "D", ""), "hrobs_mob_portalhome", "open", "hspm_entrydetailmob?pk=1",
                "click", "cancel", "confirm", "cancel", "Yes");
        // A status D bill shows the toolbar.
        assertTrue(printed, printed.contains("visible true: mtoolbarap\n"));
        // The withdrawal reports success, refreshes the portal, closes the detail and deletes bill
        // 1, in that order.
        assertTrue(printed, printed.endsWith("hspm_entrydetailmob: message: 成功\nhrobs_mob_portalhome: view updated\n"
                + "hspm_entrydetailmob: closed\ndeleted hspm_infoapproval id=1\n"));

        // perm_refused denies user 1 the listed permission item on hspm_infoapproval in app hssc.
        printed = run(String.format(DATA, "D", ", 'perm_refused': [{'id': 1, 'user': 1, 'app': 'hssc', 'entity': 'hspm_infoapproval',"
                + " 'permitem': '80513207000000ac'}]"), "hrobs_mob_portalhome", "open", "hspm_entrydetailmob?pk=1", "click", "cancel");
        // The toolbar is shown, then hidden once the refused permission is checked.
        assertTrue(printed, printed.contains("visible true: mtoolbarap\nhspm_entrydetailmob: visible false: mtoolbarap\n"));
        // Clicking cancel anyway gives the permission error and no confirmation.
        assertTrue(printed, printed.endsWith("> click cancel\nhspm_entrydetailmob: error: 无权限执行该操作。\n"));
    }

    @Test
    public void aBillOpenedFromAFilePreviewWithoutLayoutIsStillShown() throws Exception {
        // Opened from a preview of file view 99, which the data does not hold.
        String printed = run(String.format(DATA, "D", ""), "hspm_ermanfilemob?ispreview=true&fileview=99", "open", "hspm_entrydetailmob?pk=1");
        assertTrue(printed, printed.contains("label labelap = Ann的人员档案信息变更申请\n"));
        // The container is drawn with no items.
        assertTrue(printed, printed.endsWith(json("metadata container: {'type':'FlexPanelAp','key':'container','id':'container','name':'content',"
                + "'wrap':false,'direction':'column','justifyContent':'stretch','alignItems':'stretch','grow':0,'shrink':0,'overflow':'hidden','items':[]}\n")));
    }

    /** Json as the client gets it, written with single quotes. */
    private static String json(String text) {
        // Turns every single quote into a double quote, so a text passed in cannot keep a literal
        // single quote.
        return text.replace('\'', '"');
    }
}
