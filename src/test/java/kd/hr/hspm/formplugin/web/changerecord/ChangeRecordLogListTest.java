/*
 * Checks the change-record log list that is opened for entity hrpi_pereduexp and employee 7 over
 * the shared log data. The detail form opens only when viewdetail follows a click in the operation
 * column, and it opens modally in view status with the clicked log's id.
 */
package kd.hr.hspm.formplugin.web.changerecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class ChangeRecordLogListTest extends RunnerTestCase {

    /**
     * Lists the hrpi_pereduexp logs of employee 7, so logs 1 and 2 fill the grid as two rows, and
     * timeLine passes on to the detail form as 0.
     */
    private static final String LIST = "hspm_changerecordlist?entityName=[\"hrpi_pereduexp\"]&employee=7&timeLine=\"0\"";

    @Test
    public void viewDetailOpensTheLogOfTheClickedOperationCell() throws Exception {
        String printed = run(ChangeRecordPcPluginTest.LOGS, LIST, "cell", "entryentity", "operationcolumnap", "1", "op", "viewdetail");
        assertTrue(printed, printed.contains("grid entryentity: 2 rows\n"));
        assertTrue(printed, printed.contains("showForm hspm_changerecorddetail (FormShowParameter) caption=null appId=null hasRight=false"
                + " showType=Modal target=null status=VIEW params={id=1, timeLine=0}"));
    }

    @Test
    public void viewDetailOpensNothingWithoutAnOperationCellClickInTheRows() throws Exception {
        // Tries viewdetail three ways: before any click, after a click in the modifier column, and
        // after a click on row 2 of the two-row grid. The test expects none of them to open a
        // form.
        String printed = run(ChangeRecordPcPluginTest.LOGS, LIST, "op", "viewdetail", "cell", "entryentity", "modifier", "0",
                "op", "viewdetail", "cell", "entryentity", "operationcolumnap", "2", "op", "viewdetail");
        assertEquals(printed, -1, printed.indexOf("showForm"));
    }
}
