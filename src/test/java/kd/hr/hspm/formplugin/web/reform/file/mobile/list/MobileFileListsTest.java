/*
 * Checks the mobile record lists opened inside an employee file. The list helper seeds the file
 * with a person id and a configuration whose only group is the contacts page with its group name,
 * then opens the given list. The tests cover the group title, the add panel, the rows filtered to
 * the file's person, value mapping and blanks, the so-far text for open end dates, and ordering.
 * They also cover lists opened on their own with a filter, and child lists opened from a parent
 * record.
 */
package kd.hr.hspm.formplugin.web.reform.file.mobile.list;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.RunnerTestCase;

public class MobileFileListsTest extends RunnerTestCase {

    /** Opens the mobile file of an employee (personId) with its configuration, then the list in it. */
    private String list(String data, String personId, String list) throws Exception {
        return run(data, "hspm_ermanfilemob", "cache", "personId", personId, "cache", "cnfjson",
                "{\"mainentry\": [{\"pagenumber\": \"hrpi_emrgcontact\", \"groupname\": \"紧急联系人\"}]}", "child", list);
    }

    /**
     * Contacts 1 and 2 belong to employee 7 and contact 3 to employee 8. Contact 2 has no phone.
     */
    private static final String CONTACTS = "{'hrpi_emrgcontact': [{'id': 1, 'name': 'Bob', 'phone': '1380', 'employee': {'id': 7}},"
            + "{'id': 2, 'name': 'Cid', 'employee': {'id': 7}}, {'id': 3, 'name': 'Dan', 'phone': '1390', 'employee': {'id': 8}}]}";

    @Test
    public void recordListShowsTheFileEmployeesRecordsUnderItsGroupName() throws Exception {
        // Only employee 7's two contacts are expected; missing relationship and phone values print
        // as a dash.
        String printed = list(CONTACTS, "7", "hrpi_emrgcontact_moblist");
        assertTrue(printed, printed.contains("hrpi_emrgcontact_moblist: label titlelabelap = 紧急联系人\n"
                + "hrpi_emrgcontact_moblist: visible true: addflexpanelap\n"
                + "hrpi_emrgcontact_moblist: list hrpi_emrgcontact: 2 rows; id | name | relationship | phone\n"
                + "hrpi_emrgcontact_moblist:   1 | Bob | - | 1380\n"
                + "hrpi_emrgcontact_moblist:   2 | Cid | - | -\n"));
    }

    @Test
    public void previewFileListsNothingAndCannotAdd() throws Exception {
        // Person id 0 is expected to hide the add panel and list no rows.
        String printed = list(CONTACTS, "0", "hrpi_emrgcontact_moblist");
        assertTrue(printed, printed.contains("visible false: addflexpanelap\n"
                + "hrpi_emrgcontact_moblist: list hrpi_emrgcontact: 0 rows;"));
    }

    @Test
    public void hobbyShowsHighestDegreeOneAs999AndBaseLocationHidesItsAddPanel() throws Exception {
        // ishighestdegree 1 is expected to print as 999, while 0 prints unchanged.
        String printed = list("{'hrpi_perhobby': [{'id': 1, 'hobby': 'go', 'ishighestdegree': '1', 'employee': {'id': 7}},"
                + "{'id': 2, 'hobby': 'chess', 'ishighestdegree': '0', 'employee': {'id': 7}}]}", "7", "hrpi_perhobby_moblist");
        assertTrue(printed, printed.contains("  1 | go | 999\n") && printed.contains("  2 | chess | 0\n"));
        assertFalse(printed, printed.contains("label titlelabelap"));
        // The base location list is expected to show its add panel first and then hide it.
        printed = list("{'hrpi_baselocation': []}", "7", "hrpi_baselocation_moblist");
        assertTrue(printed, printed.contains("visible true: addflexpanelap\nhrpi_baselocation_moblist: visible false: addflexpanelap\n"));
    }

    @Test
    public void jobHistoryListsNewestFirstWithOpenEndsSoFar() throws Exception {
        // Row 2 has a far-future end date, row 3 has none, and row 1 has an ordinary one.
        String printed = list("{'hrpi_empjobrel': [{'id': 1, 'startdate': '2015-01-01', 'enddate': '2018-12-31'},"
                + "{'id': 2, 'startdate': '2021-01-01', 'enddate': '2999-12-31'}, {'id': 3, 'startdate': '2019-01-01'}]}",
                "7", "hrpi_empjobrel_moblist");
        // Rows are expected newest start date first. Both open end dates print as the so-far text,
        // and the add panel is hidden.
        assertTrue(printed, printed.contains("hrpi_empjobrel_moblist: visible false: addflexpanelap\n"
                + "hrpi_empjobrel_moblist: list hrpi_empjobrel: 3 rows; id | job.name | startdate | enddate\n"
                + "hrpi_empjobrel_moblist:   2 | - | 2021-01-01 | 至今\n"
                + "hrpi_empjobrel_moblist:   3 | - | 2019-01-01 | 至今\n"
                + "hrpi_empjobrel_moblist:   1 | - | 2015-01-01 | 2018-12-31\n"));
    }

    @Test
    public void appointmentListShowsOnlyTheMaximumDismissalDateSoFar() throws Exception {
        String printed = list("{'hrpi_appointremoverel': [{'id': 1, 'appointdate': '2020-01-01', 'dismissdate': '2999-12-31', 'employee': {'id': 7}},"
                + "{'id': 2, 'appointdate': '2022-01-01', 'employee': {'id': 7}}]}", "7", "hrpi_appointremoverel_moblist");
        // The far-future dismissal date of row 1 prints as the so-far text, but row 2's missing
        // one stays a dash.
        assertTrue(printed, printed.contains("  1 | - | 2020-01-01 | 至今\nhrpi_appointremoverel_moblist:   2 | - | 2022-01-01 | -\n"));
        assertFalse(printed, printed.contains("visible false"));
    }

    @Test
    public void educationListTakesItsGroupAndCertificatesListOnlyTheOpenRecordsUnderTheirTitle() throws Exception {
        // Certificate 1 belongs to education record 5 and certificate 2 to record 6.
        String data = "{'hrpi_pereduexp': [{'id': 5, 'school': 'North', 'employee': {'id': 7}}],"
                + "'hrpi_pereduexpcert': [{'id': 1, 'certname': 'Diploma', 'pereduexp': {'id': 5}}, {'id': 2, 'certname': 'Master', 'pereduexp': {'id': 6}}]}";
        String printed = run(data, "hspm_ermanfilemob", "cache", "personId", "7", "cache", "cnfjson",
                "{\"mainentry\": [{\"pagenumber\": \"hrpi_pereduexp\", \"groupname\": \"教育经历\"}]}", "child", "hrpi_pereduexp_moblist");
        assertTrue(printed, printed.contains("label titlelabelap = 教育经历\n") && printed.contains("  5 | North | - | -\n"));
        // The certificate list is opened from the education form after its id is set to 5. It is
        // expected to list only certificate 1 under a fixed title, since the configuration has no
        // certificate group.
        printed = run(data, "hspm_ermanfilemob", "cache", "personId", "7", "child", "hrpi_pereduexp", "set", "id", "5",
                "child", "hrpi_pereduexpcert_moblist");
        assertTrue(printed, printed.contains("hrpi_pereduexpcert_moblist: label titlelabelap = 教育证件\n"
                + "hrpi_pereduexpcert_moblist: visible true: addflexpanelap\n"
                + "hrpi_pereduexpcert_moblist: list hrpi_pereduexpcert: 1 rows; id | certname | certno\n"
                + "hrpi_pereduexpcert_moblist:   1 | Diploma | -\n"));
    }

    @Test
    public void contractsSortByGroupStatusAndDatesWithinTheOpenersFilterAndRotationsBlankPlaceholderPositions() throws Exception {
        // Opened alone with an employee 7 filter, so record 5 of employee 8 is left out. Record 1
        // is in type group 2 and the rest in group 1. Record 2 has status 1 and records 3 and 4
        // have status 2, with different planned end dates.
        String printed = run("{'hrpi_percontract': ["
                + "{'id': 1, 'contracttype': {'id': 11, 'group': {'id': 2}}, 'contractstatus': '2', 'startdate': '2023-01-01', 'employee': {'id': 7}},"
                + "{'id': 2, 'contracttype': {'id': 12, 'group': {'id': 1}}, 'contractstatus': '1', 'planenddate': '2027-12-31', 'employee': {'id': 7}},"
                + "{'id': 3, 'contracttype': {'id': 12, 'group': {'id': 1}}, 'contractstatus': '2', 'planenddate': '2019-12-31', 'employee': {'id': 7}},"
                + "{'id': 4, 'contracttype': {'id': 12, 'group': {'id': 1}}, 'contractstatus': '2', 'planenddate': '2022-12-31', 'employee': {'id': 7}},"
                + "{'id': 5, 'contracttype': {'id': 12, 'group': {'id': 1}}, 'contractstatus': '2', 'planenddate': '2030-12-31', 'employee': {'id': 8}}]}",
                "hrpi_percontract_moblist?filter={\"employee\": 7}");
        // Expected order: 4, 3, 2, 1. Within group 1, the status 2 records come before record 2,
        // and of those two, record 4 with the later planned end date comes before record 3. Record
        // 1, in group 2, comes last.
        assertTrue(printed, printed.contains("4 rows;") && printed.indexOf("  4 |") < printed.indexOf("  3 |")
                && printed.indexOf("  3 |") < printed.indexOf("  2 |") && printed.indexOf("  2 |") < printed.indexOf("  1 |"));
        printed = run("{'hrpi_rotationinfo': [{'id': 1, 'position': {'id': 1, 'name': 'Buyer'}}, {'id': 2},"
                + "{'id': 3, 'position': {'id': 3, 'name': '-'}}]}", "hrpi_rotationinfo_moblist");
        // Both a missing position and a position named with a dash are expected to print as a
        // blank name.
        assertTrue(printed, printed.contains("  1 | Buyer | -\nhrpi_rotationinfo_moblist:   2 |  | -\nhrpi_rotationinfo_moblist:   3 |  | -\n"));
    }

    @Test
    public void tutorListShowsEachTutorsPrimaryOrgPositionCompanyAndJob() throws Exception {
        String printed = run("{'hrpi_empposorgrel': [{'id': 70, 'employee': {'id': 7}, 'isprimary': true, 'adminorg': {'name': 'Sales'},"
                + "'position': {'name': 'Lead'}, 'company': {'name': 'Acme'}, 'job': {'name': 'Manager'}}],"
                + "'hrpi_emptutor': [{'id': 1, 'tutor': {'id': 7, 'name': 'Ann'}}, {'id': 2, 'tutor': {'id': 9, 'name': 'Ivy'}}]}", "hrpi_emptutor_moblist");
        // Tutor 7 has a primary relation, so its org, position, company and job are filled. Tutor
        // 9 has none and gets blank columns.
        assertTrue(printed, printed.contains("  1 | Ann | Sales | Lead | Acme | Manager\nhrpi_emptutor_moblist:   2 | Ivy |  |  |  | \n"));
    }
}
