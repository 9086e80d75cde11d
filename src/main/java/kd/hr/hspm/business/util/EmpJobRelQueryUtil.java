/*
 * Queries of employees' job relations (hrpi_empjobrel) for rows of the position-organization
 * relation (hrpi_empposorgrel): the job relation in effect for each row, found with one query for
 * all rows.
 */
package kd.hr.hspm.business.util;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public final class EmpJobRelQueryUtil {

    private static final Log LOGGER = LogFactory.getLog(EmpJobRelQueryUtil.class);

    private static final HRBaseServiceHelper JOB_REL_HELPER = new HRBaseServiceHelper("hrpi_empjobrel");

    private EmpJobRelQueryUtil() {
    }

    /**
     * Maps the id of each row to the job relation of the same assignment and relation sequence
     * whose period covers the row's end date; rows with none are left out.
     *
     * @param rows         rows with id, assignment, orgrelseq and enddate
     * @param selectFields the job relation fields to load; they must hold assignment.id, orgrelseq,
     *                     startdate and enddate
     * @param caller       the caller's name, for the log
     */
    public static Map<Long, DynamicObject> buildRowIdToJobRelMap(List<DynamicObject> rows, String selectFields, String caller) {
        Set<Long> assignmentIds = rows.stream().map(row -> row.getLong("assignment.id")).collect(Collectors.toSet());
        DynamicObjectCollection jobRels = JOB_REL_HELPER.queryOriginalCollection(selectFields,
                new QFilter[]{new QFilter("assignment", "in", assignmentIds)}, null);
        Map<Long, DynamicObject> byRowId = new HashMap<>(rows.size());
        for (DynamicObject row : rows) {
            Date endDate = row.getDate("enddate");
            jobRels.stream().filter(jobRel -> jobRel.getLong("assignment.id") == row.getLong("assignment.id")
                            && jobRel.getInt("orgrelseq") == row.getInt("orgrelseq") && endDate != null
                            && !jobRel.getDate("startdate").after(endDate) && !jobRel.getDate("enddate").before(endDate))
                    .findFirst().ifPresent(jobRel -> byRowId.put(row.getLong("id"), jobRel));
        }
        LOGGER.info("{}: {} of {} rows have a job relation", caller, byRowId.size(), rows.size());
        return byRowId;
    }
}
