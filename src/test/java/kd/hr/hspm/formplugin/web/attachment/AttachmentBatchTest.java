/*
 * Exercises the batch attachment tools: the export page that zips chosen attachments per employee,
 * the upload page that matches file names to people, the import that stores them, the progress
 * task that runs both, and the list and ledger forms around them. Tests seed people, attachment
 * types and one naming rule, write real files under the test folder, and drive the pages with
 * scripts. The progress ticks in those scripts are built by ticks and joined by join. Later tests
 * open two pages at once to check that each page keeps its own run id and files, and that a task
 * sent to the background can be followed again from its notice.
 */
package kd.hr.hspm.formplugin.web.attachment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;

import host.RunnerTestCase;
import kd.bos.fileservice.FileServiceFactory;

public class AttachmentBatchTest extends RunnerTestCase {

    /**
     * Employee 7 has an assignment and a primary org relation to admin org 21 HR, employee 8 only
     * an org relation, and employee 9 only an assignment. Naming rule 1 joins the employee number,
     * the fixed text x and the attachment type name with _, so employee 7's type-1 file becomes
     * E7_x_ID. The batch upload limit is set to 3 files.
     */
    private static final String PEOPLE = "'hrpi_employee': [{'id': 7, 'empnumber': 'E7', 'name': 'Ann'}, {'id': 8, 'empnumber': 'E8', 'name': 'Bo'},"
            + "{'id': 9, 'empnumber': 'E9', 'name': 'Cy'}],"
            + "'hrpi_assignment': [{'id': 97, 'employee': {'id': 7}, 'isdeleted': '0', 'assignmentstatus': '1'},"
            + "{'id': 99, 'employee': {'id': 9}, 'isdeleted': '0', 'assignmentstatus': '1'}],"
            + "'hrpi_empposorgrel': [{'id': 87, 'employee': {'id': 7, 'empnumber': 'E7'}, 'adminorg': {'id': 21, 'name': 'HR'}, 'assignment': {'id': 97, 'isprimary': true}, 'isprimary': true, 'isseqlatestrecord': true},"
            + "{'id': 88, 'employee': {'id': 8, 'empnumber': 'E8'}, 'adminorg': {'id': 22}, 'isprimary': true, 'isseqlatestrecord': true}],"
            + "'hspm_attachmenttype': [{'id': 1, 'name': 'ID', 'enable': '1'}, {'id': 2, 'name': 'Degree', 'enable': '1'}],"
            + "'hspm_attachmentnamerule': [{'id': 1, 'splitsign': '_', 'ruleentity': [{'attributetype': '2', 'personfield': {'fieldnumber': 'empnumber'}},"
            + "{'attributetype': '1', 'fixval': 'x'}, {'attributetype': '3'}]}],"
            + "'hrpi_devparamconfig': [{'businesskey': 'maximum_upload_limit_for_batch_import', 'businessvalue': '3'}]";

    /**
     * Writes a file whose content is its own name and returns it. Its absolute path is then
     * spliced into seed data or upload words.
     */
    private File file(String name) throws IOException {
        File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), name.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Appends count pairs of progress progressbarap after the given words, each pair being one
     * step of the progress bar. ticks(2, "a") gives a, progress, progressbarap, progress,
     * progressbarap, and ticks(4) with nothing before gives the ticks alone.
     */
    private static String[] ticks(int count, String... before) {
        List<String> words = new ArrayList<>(Arrays.asList(before));
        for (int i = 0; i < count; i++) {
            words.addAll(Arrays.asList("progress", "progressbarap"));
        }
        return words.toArray(new String[0]);
    }

    /**
     * Concatenates the script pieces in order into one array for run.
     */
    private static String[] join(String[]... parts) {
        return Arrays.stream(parts).flatMap(Arrays::stream).toArray(String[]::new);
    }

    @Test
    public void exportPageListsThePeopleGivenAndStepsOnOnlyWithTypeAndRule() throws Exception {
        // The ids 7 and '7' name the same employee, so the page lists one row before employee 9 is
        // added from the picker by assignment 99. The first next is refused because the type and
        // rule are not yet set.
        String printed = run("{" + PEOPLE + "}", "hspm_attachmentexport?empIdSet=[7,'7']", "op", "next", "set", "attachmenttype", "[1]",
                "set", "attachmentnamerule", "1", "op", "next", "op", "last", "op", "addnewperson", "pick", "99");
        assertTrue(printed, printed.contains("tip: 请填写附件类型,请填写命名规则"));
        assertTrue(printed, printed.contains("tab tabap activates thirdstep"));
        assertTrue(printed, printed.contains("tab tabap activates firststep"));
        // the picker leaves out who is listed already
        assertTrue(printed, printed.contains("filter=[isprimary = 1 and (employee.id not in [7])"));
        // After the pick the entry holds two rows: employee 7 with relation 87, and employee 9
        // with assignment 99.
        assertTrue(printed, printed.contains("entry attachmententity: 2 rows\nhspm_attachmentexport:   {employee={id=7, empnumber=E7, name=Ann}, empposorgrel={id=87"));
        assertTrue(printed, printed.contains("{employee={id=9, empnumber=E9, name=Cy}, assignment={id=99"));
    }

    @Test
    public void exportZipsTheChosenAttachmentsNamedByTheRuleAndCountsWhoFailed() throws Exception {
        // Employee 7 has two stored files, employee 8 a path that does not exist and employee 9
        // nothing, which gives one success and two failures.
        String data = "{" + PEOPLE + ", 'hspm_attachmentmanage': [{'id': 1, 'employee': {'id': 7}, 'attachtype': {'id': 1}, 'attachmenturl': '"
                + file("a.png") + "'}, {'id': 2, 'employee': {'id': 7}, 'attachtype': {'id': 2}, 'attachmenturl': '" + file("b.pdf") + "'},"
                + "{'id': 3, 'employee': {'id': 8}, 'attachtype': {'id': 1}, 'attachmenturl': '/missing.png'}]}";
        // The start click is followed by six progress ticks before the result is checked.
        String printed = run(data, ticks(6, "hspm_attachmentexport?empIdSet=[7,8,9]", "set", "attachmenttype", "[1,2]", "set", "attachmentnamerule", "1",
                "click", "btnupload"));
        assertTrue(printed, printed.contains("confirm (OK): 导出结果: 导出成功1条失败2条"));
        assertTrue(printed, printed.contains("reason=附件null的文件不存在。}, {employee={id=9}, attachmentname=null, result=2, reason=没有所选分类的附件。}"));
        // Takes the zip's path from the printed download link. The regex keeps the part from the
        // first encoded slash after ierp up to attachments.zip, and each %2F is turned back into
        // /.
        String path = printed.replaceAll("(?s).*download http\\S*?ierp(%2F\\S*?attachments\\.zip).*", "$1").replace("%2F", "/");
        List<String> names = new ArrayList<>();
        // Reads the zip through the attachment file service and collects the entry names in order.
        try (ZipInputStream zip = new ZipInputStream(FileServiceFactory.getAttachmentFileService().getInputStream(path))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                names.add(entry.getName());
            }
        }
        // Names follow rule 1 and keep each file's extension: type 1 ID gives E7_x_ID.png and type
        // 2 Degree gives E7_x_Degree.pdf.
        assertTrue(names.toString(), names.equals(Arrays.asList("E7_x_ID.png", "E7_x_Degree.pdf")));
        // This run tries to close the page while the export runs, which is cancelled. It then
        // stops the export after two ticks and confirms, so all three employees count as failed
        // and the record shows status=3.
        String stopped = run(data, ticks(0, "hspm_attachmentexport?empIdSet=[7,8,9]", "set", "attachmenttype", "[1]", "click", "btnupload",
                "close", "progress", "progressbarap", "progress", "progressbarap", "click", "btnstop", "confirm", "continue_stop", "Yes"));
        assertTrue(stopped, stopped.contains("close cancelled"));
        assertTrue(stopped, stopped.contains("confirm (OK): 导出结果: 导出成功0条失败3条"));
        assertTrue(stopped, stopped.contains("status=3"));
    }

    @Test
    public void uploadedFilesMatchPeopleByTheRuleAndTheImportStoresTheRows() throws Exception {
        // E7_x_ID.png matches employee 7, E5_x_ID.png has no employee E5, and E7_y_ID.png has y
        // where the rule's fixed text is x.
        String files = file("E7_x_ID.png") + "," + file("E5_x_ID.png") + "," + file("E7_y_ID.png");
        // The first next, without an import type, gives a tip. Sending the three files twice, six
        // in all, passes the limit of 3 and is refused. The three alone then upload with one
        // success and two failures before the import is started.
        String printed = run("{" + PEOPLE + "}", join(new String[]{"hspm_attachmentupload", "set", "attachmentnamerule", "1", "op", "next",
                "upload", "buttonap1", files + "," + files}, ticks(6, "upload", "buttonap1", files), ticks(4, "click", "btnupload"),
                new String[]{"op", "openlist"}));
        assertTrue(printed, printed.contains("tip: 选择导入类型。"));
        assertTrue(printed, printed.contains("tip: 单次上传文件数量上限为3个，请分批选择后再次上传"));
        assertTrue(printed, printed.contains("confirm (OK): 上传结果: 上传完成,成功1条,失败2条"));
        assertTrue(printed, printed.contains("reason=找不到文件名对应的人员。}, {employee=null, attachmentname=E7_y_ID.png, result=2, reason=文件名与命名规则不符。}"));
        // The import saves the matched file as bd_attachment and as an attachment record of
        // employee 7 with type 1, and logs an Upload.
        assertTrue(printed, printed.contains("saved bd_attachment {name=E7_x_ID.png"));
        assertTrue(printed, printed.contains("saved hspm_attachmentmanage {employee={id=7, empnumber=E7, name=Ann}, attachtype={id=1, name=ID"));
        assertTrue(printed, printed.contains("combofield=1}\n"));
        assertTrue(printed, printed.contains("confirm (OK): 导入结果: 导入成功1条失败0条"));
        assertTrue(printed, printed.contains("saved hspm_attachmentoplog {optype=Upload"));
        // Opening the list filters on ids generated during this run.
        assertTrue(printed, printed.contains("filter=[id in [1000000, 1000003]]"));
    }

    @Test
    public void twoExportPagesEachReadTheirOwnRunFromTheCache() throws Exception {
        // Employee 7 has one stored file, so the first page's export of employee 7 alone succeeds
        // once.
        String data = "{" + PEOPLE + ", 'hspm_attachmentmanage': [{'id': 1, 'employee': {'id': 7}, 'attachtype': {'id': 1}, 'attachmenturl': '"
                + file("a.png") + "'}]}";
        // the first page's task has ended when a second page starts one; the first dialog closes after that
        String printed = run(data, join(ticks(3, "hspm_attachmentexport?empIdSet=[7]", "set", "attachmenttype", "[1]", "click", "btnupload"),
                ticks(2, "open", "hspm_attachmentexport?empIdSet=[7,8,9]", "set", "attachmenttype", "[1]", "click", "btnupload"),
                ticks(1, "in", "hspm_attachmnetuploadtask#2"), ticks(4),
                new String[]{"value", "attachmentexportid", "in", "hspm_attachmentexport#1", "value", "attachmentexportid"}));
        assertTrue(printed, printed.contains("confirm (OK): 导出结果: 导出成功1条失败0条"));
        assertTrue(printed, printed.contains("confirm (OK): 导出结果: 导出成功1条失败2条"));
        // Each page prints its own run id: the second page reads 1000001, and page #1, entered
        // again afterwards, still reads 1000000.
        assertTrue(printed, printed.endsWith("attachmentexportid = 1000001\n> in hspm_attachmentexport#1\n> value attachmentexportid\n"
                + "hspm_attachmentexport: attachmentexportid = 1000000\n"));
    }

    @Test
    public void twoImportPagesEachReadTheirOwnRunFromTheCache() throws Exception {
        // The second page starts with no uploaded files, so its import reports zero successes and
        // zero failures.
        String printed = run("{" + PEOPLE + "}", join(new String[]{"hspm_attachmentupload", "set", "attachmentnamerule", "1"},
                ticks(4, "upload", "buttonap1", file("E7_x_ID.png").toString()), ticks(3, "click", "btnupload"),
                ticks(2, "open", "hspm_attachmentupload", "click", "btnupload"), ticks(1, "in", "hspm_attachmnetuploadtask#3"), ticks(1),
                new String[]{"value", "attachmentimportid", "in", "hspm_attachmentupload#1", "value", "attachmentimportid", "value", "combofield", "0"}));
        assertTrue(printed, printed.contains("confirm (OK): 导入结果: 导入成功1条失败0条"));
        assertTrue(printed, printed.contains("confirm (OK): 导入结果: 导入成功0条失败0条"));
        // Page #1 still reads its own import id 1000003 and combo value 1 after the second page's
        // id 1000005 was printed.
        assertTrue(printed, printed.endsWith("attachmentimportid = 1000005\n> in hspm_attachmentupload#1\n> value attachmentimportid\n"
                + "hspm_attachmentupload: attachmentimportid = 1000003\n> value combofield 0\nhspm_attachmentupload: combofield = 1\n"));
    }

    @Test
    public void twoUploadPagesEachMergeOnlyTheirOwnFiles() throws Exception {
        // Each page uploads one file. After task #2 is entered and ticked, row 0 of the second
        // page holds E8_x_ID.png and row 0 of page #1 still holds E7_x_ID.png.
        String printed = run("{" + PEOPLE + "}", join(ticks(3, "hspm_attachmentupload", "set", "attachmentnamerule", "1", "upload", "buttonap1",
                file("E7_x_ID.png").toString()), ticks(3, "open", "hspm_attachmentupload", "set", "attachmentnamerule", "1", "upload", "buttonap1",
                file("E8_x_ID.png").toString()), ticks(2, "in", "hspm_attachmnetuploadtask#2"),
                new String[]{"value", "attachmentname", "0", "in", "hspm_attachmentupload#1", "value", "attachmentname", "0"}));
        assertTrue(printed, printed.endsWith("attachmentname = E8_x_ID.png\n> in hspm_attachmentupload#1\n> value attachmentname 0\n"
                + "hspm_attachmentupload: attachmentname = E7_x_ID.png\n"));
    }

    @Test
    public void downloadOrViewWithoutAnAttachmentTellsTheUser() throws Exception {
        // Download and view on a page with no attachment row each give the same tip.
        String printed = run("{" + PEOPLE + "}", "hspm_attachmentupload", "op", "download", "op", "view");
        assertTrue(printed, printed.contains("> op download\nhspm_attachmentupload: tip: 请选择有附件的行。"));
        assertTrue(printed, printed.contains("> op view\nhspm_attachmentupload: tip: 请选择有附件的行。"));
    }

    @Test
    public void aTaskSentToTheBackgroundIsFollowedAgainFromItsNotice() throws Exception {
        String data = "{" + PEOPLE + ", 'hspm_attachmentmanage': [{'id': 1, 'employee': {'id': 7}, 'attachtype': {'id': 1}, 'attachmenturl': '"
                + file("a.png") + "'}]}";
        // Starts an export of employees 7, 8 and 9 followed by two ticks, and both runs below
        // share this start.
        String[] start = ticks(2, "hspm_attachmentexport?empIdSet=[7,8,9]", "set", "attachmenttype", "[1]", "click", "btnupload");
        // btnmin with its confirmation sends the task to the background. The first notice prints
        // the scheduled task id, two more ticks finish the task, and the second notice leads to
        // the result.
        String printed = run(data, join(start, new String[]{"click", "btnmin", "confirm", "continue_background", "Yes", "notice"},
                ticks(2), new String[]{"notice"}));
        assertTrue(printed, printed.contains("sch_taskid=task-"));
        assertTrue(printed, printed.contains("progress progressbarap = 99"));
        assertTrue(printed, printed.contains("confirm (OK): 导出结果: 导出成功1条失败2条"));
        assertTrue(printed, printed.contains("main: message: 任务已经结束，可以在此处打开结果查看界面"));
        // Closing the starting page before the notice gives a message that the progress view can
        // no longer open, and no result is shown.
        String closed = run(data, join(start, new String[]{"click", "btnmin", "confirm", "continue_background", "Yes", "close", "notice"}));
        assertTrue(closed, closed.contains("main: message: 启动任务的页面已经关闭，不能再打开进度界面"));
        assertFalse(closed, closed.contains("导出结果"));
    }

    @Test
    public void employeeListOpensTheToolsAndTheViewerShowsEachTabsList() throws Exception {
        // Assignments 97 and 99 belong to employees 7 and 9, so batch export opens with empIdSet
        // [7, 9].
        String printed = run("{" + PEOPLE + "}", "hspm_assignmentlist", "select", "97,99", "op", "batchexport", "close", "op", "record_view", "close",
                "op", "person_attachview", "tab", "tabap", "atttypeview", "tab", "tabap", "nothing");
        assertTrue(printed, printed.contains("showForm hspm_attachmentexport (FormShowParameter) caption=null appId=null hasRight=false showType=Modal target=null params={empIdSet=[7, 9]}"));
        assertTrue(printed, printed.contains("showForm bos_list (ListShowParameter) caption=null appId=null hasRight=false showType=MainNewTabPage target=null billFormId=hspm_attachmentrecord"));
        assertTrue(printed, printed.contains("showForm hspm_attachmentorglist (ListShowParameter) caption=按人员查看 appId=null hasRight=false showType=InContainer target=personviewcont params={opentype=personview}"));
        assertTrue(printed, printed.contains("showForm hspm_attachmenttreelist (ListShowParameter) caption=按分类查看 appId=null hasRight=false showType=InContainer target=atttypecont params={opentype=atttypeview}"));
        // The tab key nothing opens no list and prints nothing after the command.
        assertTrue(printed, printed.endsWith("> tab tabap nothing\n"));
    }

    @Test
    public void recordsGetTheEmployeesAdminOrgAndTheLedgerRecomputesUseTime() throws Exception {
        // Record 1 is finished, with start and end 90 seconds apart, and its rows name E7, the
        // unknown E5 and no employee. Record 2 is still running, with a stored usetime of 4.
        String data = "{" + PEOPLE + ", 'hspm_attachmentrecord': [{'id': 1, 'status': '2', 'starttime': '2026-01-01 10:00:00', 'endtime': '2026-01-01 10:01:30',"
                + "'entryentity': [{'employee': {'empnumber': 'E7'}}, {'employee': {'empnumber': 'E5'}}, {}]},"
                + "{'id': 2, 'status': '1', 'starttime': '2026-01-01 10:00:00', 'usetime': 4}]}";
        String record = run(data, "hspm_attachmentrecord?pk=1");
        // Only the E7 row gains an employee number and admin org 21 from relation 87; the E5 row
        // and the empty row are left as they were.
        assertTrue(record, record.contains("entry entryentity: 3 rows\nhspm_attachmentrecord:   {employee={empnumber=E7}, empnumber=E7,"
                + " entryadminorg={id=21, name=HR}}\nhspm_attachmentrecord:   {employee={empnumber=E5}}\nhspm_attachmentrecord:   {}\n"));
        String exported = run(data, "export", AttachmentRecordExportPlugin.class.getName(), "hspm_attachmentrecord");
        assertTrue(exported, exported.contains("[{employee={empnumber=E7}, entryadminorg={id=21, name=HR}}, {employee={empnumber=E5}}, {}]"));
        String ledger = run(data, "hspm_attachmentrecord_list", "op", "refresh");
        assertTrue(ledger, ledger.contains("saved hspm_attachmentrecord {id=1, status=2, starttime=2026-01-01 10:00:00, endtime=2026-01-01 10:01:30, entryentity=["));
        // The refresh saves record 1 with usetime 90, the seconds from 10:00:00 to 10:01:30.
        assertTrue(ledger, ledger.contains("usetime=90}"));
        // a running record is measured up to now
        assertTrue(ledger, ledger.matches("(?s).*saved hspm_attachmentrecord \\{id=2, status=1, starttime=2026-01-01 10:00:00, usetime=\\d{6,}}.*"));
    }
}
