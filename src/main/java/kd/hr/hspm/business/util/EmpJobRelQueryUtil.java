/*
 * Finds the job relation (hrpi_empjobrel: job scheme, job grade and level) of rows of the
 * position-organization relation (hrpi_empposorgrel) with one query for all rows. A row's job
 * relation is one of the same assignment that is in force on the row's start date; of several, the
 * one that starts last (then the one with the higher orgrelseq).
 */
package kd.hr.hspm.business.util;

import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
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
     * Maps the id of each row that has a job relation to that relation.
     *
     * @param rows         rows with id, assignment and startdate
     * @param selectFields the job relation fields to load; they must hold assignment.id, startdate,
     *                     enddate and orgrelseq
     * @param caller       the caller's name, for the log
     */
    public static Map<Long, DynamicObject> buildRowIdToJobRelMap(List<DynamicObject> rows, String selectFields, String caller) {
        Map<Long, DynamicObject> rowIdToJobRel = new HashMap<>(rows.size());
        Set<Long> assignmentIds = rows.stream().map(row -> row.getLong("assignment.id")).filter(id -> id != 0L)
                .collect(Collectors.toSet());
        if (assignmentIds.isEmpty()) {
            LOGGER.info("{} buildRowIdToJobRelMap skip: no assignment", caller);
            return rowIdToJobRel;
        }
        DynamicObjectCollection jobRels = JOB_REL_HELPER.queryOriginalCollection(selectFields,
                new QFilter[]{new QFilter("assignment.id", "in", assignmentIds)}, "startdate,orgrelseq");
        for (DynamicObject row : rows) {
            Date startDate = row.getDate("startdate");
            jobRels.stream()
                    .filter(jobRel -> jobRel.getLong("assignment.id") == row.getLong("assignment.id"))
                    .filter(jobRel -> startDate != null && inForce(jobRel, startDate))
                    .max(Comparator.comparingInt(jobRels::indexOf))
                    .ifPresent(jobRel -> rowIdToJobRel.put(row.getLong("id"), jobRel));
        }
        LOGGER.info("{} buildRowIdToJobRelMap: rows={}, matched={}", caller, rows.size(), rowIdToJobRel.size());
        return rowIdToJobRel;
    }

    private static boolean inForce(DynamicObject jobRel, Date date) {
        Date start = jobRel.getDate("startdate");
        Date end = jobRel.getDate("enddate");
        return Objects.nonNull(start) && !start.after(date) && (end == null || !end.before(date));
    }
}
