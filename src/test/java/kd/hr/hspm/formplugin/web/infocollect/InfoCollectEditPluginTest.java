/*
 * Exercises the information-collection task form. Opening it with assignment ids fills the target
 * entry from each assignment's primary position relation. The addperson picker excludes the
 * assignments already listed, and saving stores the old and the picked targets in status A. The
 * notice operation counts targets still in status A, opens the notice dialog and reloads the task
 * in view status on close, or refuses when no target waits. The addgroup operation turns picked
 * groups into content rows.
 */
package kd.hr.hspm.formplugin.web.infocollect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class InfoCollectEditPluginTest extends RunnerTestCase {

    /**
     * Assignment 22 has a non-primary relation 32 and a primary relation 33. Task 1 has targets in
     * A, A and B, and task 2 has a single target in F.
     */
    private static final String DATA = "{'hrpi_assignment': [{'id': 21}, {'id': 22}],"
            + "'hrpi_empposorgrel': [{'id': 31, 'assignment': {'id': 21, 'org': {'id': 100}}, 'employee': {'id': 11}, 'isprimary': true},"
            + " {'id': 32, 'assignment': {'id': 22, 'org': {'id': 100}}, 'employee': {'id': 12}, 'isprimary': false},"
            + " {'id': 33, 'assignment': {'id': 22, 'org': {'id': 100}}, 'employee': {'id': 12}, 'isprimary': true}],"
            + "'hspm_infocollect': [{'id': 1, 'collecttargetentryentity': [{'employee': {'id': 11}, 'collectstatus': 'A'},"
            + " {'employee': {'id': 12}, 'collectstatus': 'A'}, {'employee': {'id': 13}, 'collectstatus': 'B'}]},"
            + " {'id': 2, 'collecttargetentryentity': [{'employee': {'id': 13}, 'collectstatus': 'F'}]}]}";

    @Test
    public void targetsComeFromThePrimaryRelationsOfTheAssignmentsAndPickedOnesAreAdded() throws Exception {
        // Starts from assignment 21, opens the person picker, picks assignment 22 and saves.
        String printed = run(DATA, "hspm_infocollect?assignmentIds=[21]", "op", "addperson", "set", "mulemployee", "[22]", "op", "save");
        // The picker filter excludes assignment 21, which is already a target.
        assertTrue(printed, printed.contains("picker mulemployee opened, filter hrpi_assignment.id not in [21]"));
        assertTrue(printed, printed.contains("entry collecttargetentryentity: 2 rows"));
        // For assignment 22, the primary relation 33 is chosen and the non-primary 32 is skipped.
        assertTrue(printed, printed.contains("empposorgrel={id=33"));
        assertFalse(printed, printed.contains("empposorgrel={id=32"));
        // The saved rows keep the order 21 then 22, both in status A, and the task status starts
        // at 0.
        assertTrue(printed, printed.matches("(?s).*saved hspm_infocollect \\{.*collecttargetentryentity=\\[\\{collectstatus=A, assignment=\\{id=21.*"
                + "\\{collectstatus=A, assignment=\\{id=22.*taskstatus=0.*"));
    }

    @Test
    public void noticeCountsTheWaitingTargetsAndItsCloseReloadsTheTask() throws Exception {
        String printed = run(DATA, "hspm_infocollect?pk=1", "op", "notice", "close");
        // taskcount is the one open task. waitpersoncount 2 counts the two A targets of task 1 and
        // leaves out the B target.
        assertTrue(printed, printed.contains("showForm hspm_tasknotice (FormShowParameter) caption=null appId=null hasRight=false showType=Modal"
                + " target=null params={taskcount=1, infocollectids=[1], waitpersoncount=2} callBack=hspm_tasknotice"));
        // Closing the dialog switches the form to view status, then reloads task 1.
        assertTrue(printed, printed.contains("hspm_infocollect: status VIEW\nhspm_infocollect: reloaded hspm_infocollect 1"));
    }

    @Test
    public void noticeWithoutAWaitingTargetIsRefused() throws Exception {
        // The only target of task 2 is in F, so the refusal is shown and no dialog opens.
        String printed = run(DATA, "hspm_infocollect?pk=2", "op", "notice");
        assertTrue(printed, printed.contains("error: 仅可对信息采集状态为“待发起”的人员操作“发送通知”。"));
        assertFalse(printed, printed.contains("showForm"));
    }

    @Test
    public void pickedGroupsBecomeContentRows() throws Exception {
        // Picks row 1 in the group picker and confirms with btnok; the callback turns the pick
        // into a row naming the group entity, its embedded entity and its name.
        String printed = run(DATA, "hspm_infocollect?pk=1", "op", "addgroup", "rows", "entryentity", "1", "click", "btnok");
        assertTrue(printed, printed.contains("callBack=groupCallBack"));
        assertTrue(printed, printed.contains("{groupentitynum=hspm_percredv, embedentitynum=hspm_percre_e, groupname=证件信息}"));
    }
}
