package kd.hr.hspm.formplugin.web.reform.file.web.employee;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class MyFileCommonAttPluginTest extends RunnerTestCase {

    @Test
    public void aNewRecordOnTheOwnFileBelongsToTheEmployeeOfThePage() throws Exception {
        String data = "{'hrpi_employee': [{'id': 7}], 'hrpi_assignment': [{'id': 11}], 'hrpi_perlgability': [{'id': 3, 'employee': {'id': 8}}]}";
        assertTrue(run(data, "hrpi_perlgability?employee=7&assignment=11", "op", "saveatt")
                .contains("saved hrpi_perlgability {employee={id=7}, assignment={id=11}, id=1000000}"));
        assertTrue(run(data, "hrpi_perlgability?pk=3&employee=7&assignment=11", "op", "saveatt")
                .contains("saved hrpi_perlgability {id=3, employee={id=8}}"));
    }
}
