/*
 * Checks the change-record detail grid. For one hrpi_chgrecordentry, the before and after snapshot
 * strings are compared field by field using the bos_entityobject field list. Changed fields and
 * entry rows become grid rows showing captions and display values. The op cell is coloured by
 * change mode. A snapshot that cannot be parsed stops the page with a message.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class ChgRecordDetailPluginTest extends RunnerTestCase {

    /** Education: a text, a combo, a base data, a date, an "_id" field, and an entry of awards. */
    static final String DATA = "{'bos_entityobject': [{'id': 1, 'number': 'hrpi_pereduexp', 'name': 'Education', 'fields': ["
            + "{'name': 'school', 'caption': 'School'}, {'name': 'org_id', 'caption': 'Org id'},"
            + "{'name': 'level', 'caption': 'Level', 'type': 'combo', 'items': [{'value': '1', 'name': 'Bachelor'}, {'value': '2', 'name': 'Master'}]},"
            + "{'name': 'major', 'caption': 'Major', 'type': 'basedata', 'entity': 'hbss_major'},"
            + "{'name': 'start', 'caption': 'Start', 'type': 'date'},"
            + "{'name': 'awards', 'caption': 'Awards', 'type': 'entry', 'fields': [{'name': 'seq', 'caption': 'No'}, {'name': 'award', 'caption': 'Award'}]}]}],"
            + "'hrpi_chgrecord': [{'id': 10}],"
            + "'hrpi_chgrecordentry': ["
            + "{'id': 101, 'chgrecord': {'id': 10}, 'chgentity': {'number': 'hrpi_pereduexp', 'name': 'Education'}, 'chgmode': '1',"
            + " 'databefore_tag': '{\\'school\\': \\'A\\', \\'org_id\\': 1, \\'level\\': \\'1\\', \\'major\\': {\\'id\\': 1, \\'name\\': \\'Math\\'},"
            + " \\'start\\': \\'2010-09-01\\', \\'awards\\': [{\\'id\\': 1, \\'seq\\': 1, \\'award\\': \\'Gold\\'}, {\\'id\\': 2, \\'seq\\': 2, \\'award\\': \\'Silver\\'}]}',"
            + " 'dataafter_tag': '{\\'school\\': \\'B\\', \\'org_id\\': 2, \\'level\\': \\'2\\', \\'major\\': {\\'id\\': 2, \\'name\\': \\'Physics\\'},"
            + " \\'start\\': \\'2010-09-01\\', \\'awards\\': [{\\'id\\': 2, \\'seq\\': 1, \\'award\\': \\'Silver\\'}]}'},"
            + "{'id': 102, 'chgrecord': {'id': 10}, 'chgentity': {'number': 'hrpi_pereduexp'}, 'chgmode': '0', 'dataafter_tag': '{\\'school\\': \\'C\\'}'},"
            + "{'id': 103, 'chgrecord': {'id': 10}, 'chgentity': {'number': 'hrpi_pereduexp'}, 'chgmode': '2', 'databefore_tag': '{\\'school\\': \\'D\\'}'},"
            + "{'id': 104, 'chgrecord': {'id': 10}, 'chgentity': {'number': 'hrpi_pereduexp'}, 'chgmode': '1', 'databefore_tag': '{\\'school\\''},"
            + "{'id': 105, 'chgrecord': {'id': 10}, 'chgentity': {'number': 'hrpi_pereduexp'}, 'chgmode': '1',"
            + " 'databefore_tag': '{\\'awards\\': [{\\'id\\': 1, \\'award\\': \\'Gold\\'}, {\\'id\\': 2, \\'award\\': \\'Silver\\'}]}',"
            + " 'dataafter_tag': '{\\'awards\\': [{\\'id\\': 3, \\'award\\': \\'Bronze\\'}, {\\'id\\': 1, \\'award\\': \\'Gold\\'}]}'}]}";

    @Test
    public void changedFieldsAndEntryRowsBecomeRowsAndUnchangedOnesAreDropped() throws Exception {
        // Entry 101 (mode 1) yields School A to B, and Level codes 1 and 2 shown through the combo
        // items as Bachelor and Master. Major is shown by base-data name. org_id changed but gets
        // no row, and the unchanged start date is dropped. Awards row 1 is gone from the after
        // snapshot and shows as an old-only row. Awards row 2 changed only its seq and gets no
        // row.
        String printed = run(DATA, "hspm_chgrecord_detail?id=101");
        assertTrue(printed, printed.contains("grid entryentity: 4 rows\n"
                + "hspm_chgrecord_detail:   0: {field=School, oldvalue=A, newvalue=B, op=● 修改}\n"
                + "hspm_chgrecord_detail:   1: {field=Level, oldvalue=Bachelor, newvalue=Master, op=● 修改}\n"
                + "hspm_chgrecord_detail:   2: {field=Major, oldvalue=Math, newvalue=Physics, op=● 修改}\n"
                + "hspm_chgrecord_detail:   3: {field=Awards, oldvalue=Award: Gold, op=● 修改}\n"
                + "hspm_chgrecord_detail: cell styles entryentity: row 0 op #55A0F5; row 1 op #55A0F5; row 2 op #55A0F5; row 3 op #55A0F5\n"));
    }

    @Test
    public void addedAndDeletedEntitiesShowOneSideInGreenOrRed() throws Exception {
        String added = run(DATA, "hspm_chgrecord_detail?id=102");
        // Mode 0 shows 新增 with only the after value. Level, which is absent from the snapshot,
        // gets no row.
        assertTrue(added, added.contains("  0: {field=School, oldvalue=, newvalue=C, op=● 新增}\n"));
        assertTrue(added, added.contains("cell styles entryentity: row 0 op #26B175\n"));
        assertFalse(added, added.contains("Level"));
        String deleted = run(DATA, "hspm_chgrecord_detail?id=103");
        // Mode 2 shows 删除 with only the before value.
        assertTrue(deleted, deleted.contains("  0: {field=School, oldvalue=D, newvalue=, op=● 删除}\n"));
        assertTrue(deleted, deleted.contains("cell styles entryentity: row 0 op #E1453E\n"));
    }

    @Test
    public void anEntryRowAddedAtTheTopWhileAnotherIsRemovedGetsARowOfItsOwn() throws Exception {
        // Before has Gold (1) and Silver (2), after has Bronze (3) and Gold (1). Gold matches by
        // id and is dropped. Removed Silver and added Bronze are not paired, so each gets its own
        // row.
        String printed = run(DATA, "hspm_chgrecord_detail?id=105");
        assertTrue(printed, printed.contains("grid entryentity: 2 rows\n"
                + "hspm_chgrecord_detail:   0: {field=Awards, oldvalue=Award: Silver, op=● 修改}\n"
                + "hspm_chgrecord_detail:   1: {field=Awards, newvalue=Award: Bronze, op=● 修改}\n"));
    }

    @Test
    public void aBrokenSnapshotStopsTheDetailWithItsMessage() throws Exception {
        // Entry 104's before snapshot is cut off after its first key, so the run must throw.
        try {
            run(DATA, "hspm_chgrecord_detail?id=104");
        } catch (RuntimeException e) {
            assertTrue(e.toString(), e.getMessage().equals("变动记录反序列化失败。"));
            return;
        }
        // Reached only when no RuntimeException was thrown.
        throw new AssertionError("no error");
    }
}
