/*
 * Checks the two attachment list forms and the list operations to reassign a type, export, preview
 * and download. One form is filtered by a tree of attachment types, the other by a tree of admin
 * orgs. The seed has a type tree with a disabled type, four attachment records of which one
 * belongs to a deleted employee, and three nested admin orgs. listed strips each output line's
 * form prefix so assertions can span tree and list lines.
 */
package kd.hr.hspm.formplugin.web.attachment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class AttachmentManageListTest extends RunnerTestCase {

    /**
     * Type 2 sits under type 1, and type 4 is disabled. Records keep their file in three different
     * fields: 101 in attachmentfield.url, 102 in attachment.ffileid and 103 in attachmenturl. Org
     * 22 is under 21, which is under 20.
     */
    private static final String DATA = "{'hspm_attachmenttype': [{'id': 1, 'number': 'T1', 'name': 'Cards', 'enable': '1'},"
            + "{'id': 2, 'number': 'T1.1', 'name': 'ID card', 'enable': '1', 'parent': {'id': 1}},"
            + "{'id': 3, 'number': 'T2', 'name': 'Degree', 'enable': '1'}, {'id': 4, 'number': 'T3', 'name': 'Old card', 'enable': '0'}],"
            + "'hspm_attachmentmanage': ["
            + "{'id': 101, 'employee': {'id': 7, 'isdeleted': false}, 'attachtype': {'id': 2}, 'adminorg': {'id': 21}, 'attachmentfield': {'url': '/a/id.png'}},"
            + "{'id': 102, 'employee': {'id': 7, 'isdeleted': false}, 'attachtype': {'id': 3}, 'adminorg': {'id': 22}, 'attachment': {'ffileid': '/a/deg.pdf'}},"
            + "{'id': 103, 'employee': {'id': 8, 'isdeleted': false}, 'attachtype': {'id': 3}, 'adminorg': {'id': 20}, 'attachmenturl': '/a/cv.docx'},"
            + "{'id': 104, 'employee': {'id': 9, 'isdeleted': true}, 'attachtype': {'id': 2}, 'adminorg': {'id': 21}}],"
            + "'haos_adminorghr': [{'id': 20, 'name': 'HQ'}, {'id': 21, 'name': 'HR', 'parentorg': {'id': 20}},"
            + "{'id': 22, 'name': 'Pay', 'parentorg': {'id': 21}}]}";

    /**
     * Removes the form-name prefix at the start of each line printed by the tree or org list,
     * leaving the bare tree and list text.
     */
    private static String listed(String printed) {
        return printed.replaceAll("(?m)^hspm_attachment(tree|org)list: ", "");
    }

    @Test
    public void typeTreeComesFromEnabledTypesAndNodeClickAndSearchNarrowTheList() throws Exception {
        String printed = listed(run(DATA, "hspm_attachmenttreelist?opentype=atttypeview", "node", "treeview", "2",
                "enter", "searchap", "ard", "enter", "searchap", "ard", "enter", "searchap", "zzz", "node", "treeview", "0"));
        // The tree holds the root and the enabled types only, with ID card under Cards; the
        // disabled type 4 is left out.
        assertTrue(printed, printed.contains("filter columns: [employee.name]\ntree 0 root\ntree   1 Cards\ntree     2 ID card\ntree   3 Degree\nlist"));
        // Node 2 lists one row, record 101, since record 104 of the same type belongs to a deleted
        // employee.
        assertTrue(printed, printed.contains("> node treeview 2\nnode 2\nlist hspm_attachmentmanage: 1 rows"));
        // search goes on from the clicked node, wrapping round to the first match
        assertTrue(printed, printed.contains("> enter searchap ard\nfocus node 1 Cards\nlist hspm_attachmentmanage: 0 rows"));
        // the second search's type filter takes the place of the first's
        assertTrue(printed, printed.contains("> enter searchap ard\nfocus node 2 ID card\nlist hspm_attachmentmanage: 1 rows"));
        // A search for zzz matches no type name and gives the not-found tip.
        assertTrue(printed, printed.contains("tip: 未搜索到符合条件信息。"));
        // the root shows every record of an employee not deleted
        assertTrue(printed, printed.contains("> node treeview 0\nnode 0\nlist hspm_attachmentmanage: 3 rows"));
    }

    @Test
    public void personViewSkipsTheTypeTreeAndTheOrgTreeNarrowsWithOrWithoutChildren() throws Exception {
        String printed = listed(run(DATA, "hspm_attachmentorglist?opentype=personview", "enter", "searchap", "card", "node", "treeview", "21",
                "set", "chkincludechild", "false", "node", "treeview", "21"));
        // The org tree nests HQ, HR and Pay by parentorg.
        assertTrue(printed, printed.contains("tree 0 root\ntree   20 HQ\ntree     21 HR\ntree       22 Pay\nlist"));
        // In person view the search prints nothing, since there is no type tree to search.
        assertTrue(printed, printed.contains("> enter searchap card\n> node"));
        // Node 21 with children included covers orgs 21 and 22, giving records 101 and 102.
        // Unticking chkincludechild leaves only 101.
        assertTrue(printed, printed.contains("> node treeview 21\nnode 21\nlist hspm_attachmentmanage: 2 rows"));
        assertTrue(printed, printed.contains("> node treeview 21\nnode 21\nlist hspm_attachmentmanage: 1 rows"));
    }

    @Test
    public void reassignedTypeIsSavedOnCloseAndExportGetsTheSelectedEmployees() throws Exception {
        // Records 101 and 102 are given type 3 through the type lookup, and both belong to
        // employee 7, so export gets empIdSet [7].
        String printed = run(DATA, "hspm_attachmenttreelist?opentype=atttypeview", "select", "101,102", "op", "changeatttype", "pick", "3",
                "op", "batchexport", "close", "op", "changeatttype", "close");
        assertTrue(printed, printed.contains("billFormId=hspm_attachmenttype lookUp"));
        assertTrue(printed, printed.contains("saved hspm_attachmentmanage {id=101, employee={id=7, isdeleted=false}, attachtype={id=3}"));
        assertTrue(printed, printed.contains("showForm hspm_attachmentexport (FormShowParameter) caption=null appId=null hasRight=false showType=Modal target=null params={empIdSet=[7]}"));
        assertFalse(printed, printed.contains("saved hspm_attachmentmanage {id=103"));
        // a lookup closed without a pick saves nothing
        assertTrue(printed, printed.indexOf("saved hspm_attachmentmanage {id=101") == printed.lastIndexOf("saved hspm_attachmentmanage {id=101"));
    }

    @Test
    public void previewAndDownloadResolveTheRecordsFileAndLogTheAction() throws Exception {
        // Preview with nothing selected only reports the operation as done.
        String printed = run(DATA, "hspm_attachmenttreelist?opentype=atttypeview", "op", "preview", "select", "102", "op", "preview",
                "select", "101", "op", "downfile", "select", "103", "op", "preview");
        assertTrue(printed, printed.contains("> op preview\nhspm_attachmenttreelist: operation preview done\n> select"));
        // Record 102's path comes from attachment.ffileid, URL-encoded, with the entity and pk
        // appended.
        assertTrue(printed, printed.contains("openUrl http://localhost/ierp/attachment/preview.do?path=%2Fa%2Fdeg.pdf&entityNum=hspm_attachmentmanage&pkId=102"));
        assertTrue(printed, printed.contains("saved hspm_attachmentoplog {optype=PreView"));
        // Downloading record 101 takes its path from attachmentfield.url, and both preview and
        // download are logged with their action type.
        assertTrue(printed, printed.contains("download http://localhost/ierp/attachment/download.do?path=%2Fa%2Fid.png"));
        assertTrue(printed, printed.contains("saved hspm_attachmentoplog {optype=Download"));
        // Record 103 is a docx file, which gets the unsupported-format tip.
        assertTrue(printed, printed.contains("tip: 该附件格式不支持预览"));
    }

    @Test
    public void aJpegFileIsPreviewed() throws Exception {
        // Puts record 105, with a jpeg path, ahead of the seeded records.
        String printed = run(DATA.replace("'hspm_attachmentmanage': [", "'hspm_attachmentmanage': [{'id': 105, 'employee': {'id': 7, 'isdeleted': false},"
                + " 'attachtype': {'id': 3}, 'attachmenturl': '/a/photo.jpeg'},"), "hspm_attachmenttreelist?opentype=atttypeview", "select", "105", "op", "preview");
        assertTrue(printed, printed.contains("openUrl http://localhost/ierp/attachment/preview.do?path=%2Fa%2Fphoto.jpeg"));
    }

    @Test
    public void searchWithoutATypeTreeFindsNothing() throws Exception {
        // Without opentype there is no type tree, so a search for ard finds nothing.
        String printed = run(DATA, "hspm_attachmenttreelist", "enter", "searchap", "ard");
        assertTrue(printed, printed.endsWith("> enter searchap ard\nhspm_attachmenttreelist: tip: 未搜索到符合条件信息。\n"));
    }
}
