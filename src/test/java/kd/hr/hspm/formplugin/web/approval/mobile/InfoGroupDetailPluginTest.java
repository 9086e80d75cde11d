/*
 * Drives the mobile approval form for a personal-info change bill and its per-group detail form
 * through scripted steps, then checks what reaches the bill's entry rows. Each test passes entity
 * data as a quoted JSON-like string, plus a script of words such as open, row, click and close, to
 * run, and asserts on the printed trace. The detail form is opened either from a bill's rows or
 * with a ready-made data parameter built by detail. Verdicts given there are checked in the
 * parent's entryentity.
 */
package kd.hr.hspm.formplugin.web.approval.mobile;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class InfoGroupDetailPluginTest extends RunnerTestCase {

    /**
     * Bill 1 has four entry rows. Rows 14 and 15 both point at record 81 and are flagged deleted,
     * and attachment 101 supplies the file name a.pdf that the attachment row shows.
     */
    private static final String BILL = "{'hspm_infoapproval': [{'id': 1, 'entryentity': [{'id': 11, 'change': false}, {'id': 14, 'isdel': true, 'dataid': 81, 'change': false},"
            + "{'id': 15, 'isdel': true, 'dataid': 81, 'change': false}, {'id': 16, 'change': false}]}], 'bd_attachment': [{'id': 101, 'name': 'a.pdf'}]}";

    /**
     * Builds one change item as single-quoted JSON, with flags spliced in as the last properties.
     * The record id is 81 for ids 14 and 15, so those two items describe one deleted record; each
     * other id is its own record, so item(11, ...) gets dataid 11 while item(14, ...) gets dataid
     * 81.
     */
    private static String item(long id, String field, String oldValue, String newValue, String flags) {
        return String.format("{'entryid': %d, 'id': %d, 'dataid': %d, 'fieldname': '%s', 'displayname': 'D%d', 'oldvalue': '%s',"
                + " 'newvalue': '%s', 'isauditfiled': '1', 'originnum': 'hrpi_pereduexp', %s}", id, id, id < 16 && id > 13 ? 81 : id,
                field, id, oldValue, newValue, flags);
    }

    /**
     * Builds the detail form's address with five items, then turns every single quote into a
     * double quote so the data parameter parses as JSON. Item 12 keeps its old value a, so it is
     * the unchanged field that should yield no row.
     */
    private static String detail(String billStatus) {
        return ("hspm_infodetailmob?billstatus='" + billStatus + "'&data=[" + item(11, "phone", "1", "2", "'flexName': 'Contact', 'isAttachment': false")
                + "," + item(16, "certfile", "0", "101", "'fieldtype': 'attachment', 'isnew': true, 'isAttachment': true")
                + "," + item(14, "school", "X", "", "'isdel': true, 'isAttachment': false") + "," + item(15, "major", "", "", "'isdel': true, 'isAttachment': false")
                + "," + item(12, "mail", "a", "a", "'isAttachment': false") + "]").replace('\'', '"');
    }

    @Test
    public void aVerdictAndReasonGivenInTheBillsDetailFormReachTheBillsRows() throws Exception {
        // The template reuses its one argument through %1$d, so String.format(row, 4) gives id 4,
        // fieldname f4 and displayname D4.
        String row = "{'id': %d, 'firstgroup': 'Edu', 'entityname': 'hrpi_pereduexp', 'dataid': 81, 'fieldname': 'f%1$d', 'fieldtype': 'text',"
                + " 'oldvalue': 'a', 'newvalue': 'b', 'displayname': 'D%1$d', 'isauditfiled': '1'}";
        String printed = run("{'hspm_infoapproval': [{'id': 1, 'billstatus': 'D', 'entryentity': [" + String.format(row, 4) + ","
                + String.format(row, 5) + "]}]}", "hspm_infoapprovalmob?pk=1", "in", "hspm_infodetailmob", "row", "entryentity", "0",
                "click", "no", "set", "reason", "有误", "row", "entryentity", "1", "click", "yes", "in", "hspm_infoapprovalmob", "value", "entryentity");
        // Clicking no on the first row and entering a reason shows in the parent as status=true
        // with that reason, while yes on the second leaves status=false and no reason.
        assertTrue(printed, printed.contains("displayname=D4, isauditfiled=1, reason=有误, status=true}, {id=5,"));
        assertTrue(printed, printed.endsWith("displayname=D5, isauditfiled=1, reason=null, status=false}]\n"));
    }

    @Test
    public void rowsAreRebuiltAndVerdictsReachTheParentsRows() throws Exception {
        // Opens the detail form with detail("D"), then gives no on row 0, yes1 on row 2 and
        // after_att on row 1 before closing both forms.
        String printed = run(BILL, "hspm_infoapprovalmob?pk=1", "open", detail("D"), "value", "entryentity",
                "row", "entryentity", "0", "click", "no", "row", "entryentity", "2", "click", "yes1",
                "row", "entryentity", "1", "click", "after_att", "close", "close", "value", "entryentity");
        assertTrue(printed, printed.contains("label flex_name = Contact\nhspm_infodetailmob: visible false: dellabel, newlabel\n"));
        // unchanged fields give no row; a deleted record gives one row of all its fields
        assertTrue(printed, printed.contains("entryentity = [{type=0, operatetype=0, fieldname=D11, newvalue=2, datarefid=11,"));
        // The attachment row shows - for the old value 0, and for the new value 101 it shows the
        // file name of attachment 101.
        assertTrue(printed, printed.contains("{type=1, operatetype=1, fieldname=D16, newvalue=101, datarefid=16, change=null, status=null,"
                + " reason=null, reasonisempty=true, isview=false, oldvalue=0, attfieldname=D16, attoldvalue=-, attnewvalue=a.pdf}"));
        // The two deleted items of record 81 merge into one row whose values are joined by the
        // platform line separator, with empty values shown as -, and whose datarefid is the first
        // item's id.
        assertTrue(printed, printed.contains("{type=2, operatetype=2, delfieldname=D14" + System.lineSeparator() + "D15, delnewvalue=-"
                + System.lineSeparator() + "-, deloldvalue=X" + System.lineSeparator() + "-, datarefid=14,"));
        assertTrue(printed, printed.contains("showForm hspm_infomobattchment (MobileFormShowParameter) caption=null appId=null hasRight=false"
                + " showType=Modal target=null params={data={"));
        // after_att on the attachment row opens a modal whose panel lists attachment 101 as a.pdf.
        assertTrue(printed, printed.contains("key=newvalue}\nhspm_infomobattchment: client attachmentpanelap.v = [{uid=101, name=a.pdf,"));
        // The verdict on the merged deleted row reaches both bill rows 14 and 15, while row 16,
        // used only to open its attachment, gets a reason key but no status.
        assertTrue(printed, printed.contains("entryentity = [{id=11, change=false, reason=null, status=true}, {id=14, isdel=true, dataid=81, change=false,"
                + " reason=null, status=false}, {id=15, isdel=true, dataid=81, change=false, reason=null, status=false}, {id=16, change=false, reason=null}]"));

        // a bill that is through shows its rows for viewing only
        printed = run(BILL, "hspm_infoapprovalmob?pk=1", "open", detail("C"), "row", "entryentity", "0", "click", "no", "close",
                "value", "entryentity");
        // With bill status C the form opens in VIEW status, so the no click changes nothing and no
        // bill row gains a status.
        assertTrue(printed, printed.contains("hspm_infodetailmob: status VIEW\n"));
        assertTrue(printed, printed.endsWith("entryentity = [{id=11, change=false, reason=null}, {id=14, isdel=true, dataid=81, change=false, reason=null},"
                + " {id=15, isdel=true, dataid=81, change=false, reason=null}, {id=16, change=false, reason=null}]\n"));
    }
}
