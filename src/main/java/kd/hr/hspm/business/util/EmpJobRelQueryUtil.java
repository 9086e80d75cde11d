/*
 * Queries of employees' job relations (hrpi_empjobrel) for the rows of personnel-file lists: the
 * job relation in effect for each work-history row, found with one query for a whole page.
 */
package kd.hr.hspm.business.util;

import java.util.Arrays;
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
import kd.hrmp.hrpi.business.domain.assigment.service.IEmpJobRelDomainService;

public final class EmpJobRelQueryUtil {

    private static final Log LOGGER = LogFactory.getLog(EmpJobRelQueryUtil.class);

    private EmpJobRelQueryUtil() {
    }

    /**
     * Maps the id of each page row (a position-organization relation) to the job relation of the same assignment
     * and relation sequence whose period covers the row's end date; rows with none are left out. The select fields
     * must hold assignment.id, orgrelseq, startdate and enddate; caller names the caller in the log.
     */
    public static Map<Long, DynamicObject> buildRowIdToJobRelMap(DynamicObjectCollection pageData, String selectFields, String caller) {
        Set<Long> assignmentIds = pageData.stream().map(row -> row.getLong("assignment.id")).collect(Collectors.toSet());
        List<DynamicObject> jobRels = Arrays.asList(IEmpJobRelDomainService.getInstance().query(selectFields,
                new QFilter[]{new QFilter("assignment", "in", assignmentIds)}));
        Map<Long, DynamicObject> byRowId = new HashMap<>();
        for (DynamicObject row : pageData) {
            Date endDate = row.getDate("enddate");
            jobRels.stream().filter(jobRel -> jobRel.getLong("assignment.id") == row.getLong("assignment.id")
                            && jobRel.getInt("orgrelseq") == row.getInt("orgrelseq") && endDate != null
                            && !jobRel.getDate("startdate").after(endDate) && !jobRel.getDate("enddate").before(endDate))
                    .findFirst().ifPresent(jobRel -> byRowId.put(row.getLong("id"), jobRel));
        }
        LOGGER.info("{}: {} of {} rows have a job relation", caller, byRowId.size(), pageData.size());
        return byRowId;
    }
}
