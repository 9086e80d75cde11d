/*
 * Checks the batch print of resume files from the manager file list: only selected assignments
 * whose position relation has the accepted type go to the template picker. A selection with no
 * such assignment, or with more than a hundred rows, stops with a message.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.print;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.Test;

import host.RunnerTestCase;

public class ResumeListPrintPluginTest extends RunnerTestCase {

    /**
     * The query joins each assignment to its position relation. Assignments 21 and 23 have postype
     * 1010, and 22 has 1020.
     */
    private static final String DATA = "{'bos_entityobject': [{'number': 'hrpi_assignment', 'query': {'main': 'hrpi_assignment',"
            + " 'joins': [{'entity': 'hrpi_empposorgrel', 'on': 'id', 'to': 'assignment.id'}]}}],"
            + "'hrpi_assignment': [{'id': 21}, {'id': 22}, {'id': 23}],"
            + "'hrpi_empposorgrel': [{'assignment': {'id': 21}, 'postype': {'id': 1010}}, {'assignment': {'id': 22}, 'postype': {'id': 1020}},"
            + " {'assignment': {'id': 23}, 'postype': {'id': 1010}}]}";

    @Test
    public void onlyFullTimeRecordsOfTheSelectionArePrinted() throws Exception {
        // Id 21 is selected twice, yet the message counts 3 distinct selections, of which 2 will
        // print.
        String printed = run(DATA, "hspm_ermanfile", "select", "21,22,23,21", "op", "selecttplprintext");
        assertTrue(printed, printed.contains("showForm bos_selecttemplate (FormShowParameter) caption=null appId=null hasRight=false showType=Modal"
                + " target=null params={formid=hrpi_assignment, pkids=[21, 23], showalltpl=true, text=将打印全职任职档案（共选择：3，将打印2）。, type=printpreview}"));
    }

    @Test
    public void nothingFullTimeOrMoreThanAHundredRowsPrintNothing() throws Exception {
        // This builds 101 ids, one above the limit of 100.
        String many = IntStream.rangeClosed(1, 101).mapToObj(String::valueOf).collect(Collectors.joining(","));
        // Selecting only 22 leaves nothing that qualifies, and the 101-row selection then hits the
        // limit.
        String printed = run(DATA, "hspm_ermanfile", "select", "22", "op", "selecttplprintext", "select", many, "op", "selecttplprintext");
        assertTrue(printed, printed.contains("message: 打印失败：没有符合条件的人员档案。请选择生效中的全职任职档案进行打印。\n"));
        assertTrue(printed, printed.contains("message: 打印失败，一次最多可选择的数据条数为：100。\n"));
        // Neither failure opens the template picker.
        assertFalse(printed, printed.contains("showForm"));
    }
}
