// Replacement for the hrpi module's EmpPosOrgRelApplicationServiceImpl: reads hrpi_empposorgrel rows from the host stand-in's store.
package kd.hrmp.hrpi.business.application.service;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class EmpPosOrgRelApplicationServiceImpl implements IEmpPosOrgRelApplicationService {

    /** The rows whose isprimary is true for the assignments, by assignment id in the order given; each row comes whole. */
    @Override
    public Map<Long, DynamicObject> queryPrimaryEmpPosOrgRelsMap(List<Long> assignmentIds, String selectFields) {
        Map<Long, DynamicObject> byAssignment = new LinkedHashMap<>();
        for (Object assignmentId : assignmentIds) {
            List<DynamicObject> rels = Store.current().query("hrpi_empposorgrel",
                    new QFilter("assignment", "=", assignmentId), new QFilter("isprimary", "=", Boolean.TRUE));
            if (!rels.isEmpty()) {
                byAssignment.put(rels.get(0).getLong("assignment_id"), rels.get(0));
            }
        }
        return byAssignment;
    }

    /** The first row of the employee whose isprimary is true; it comes whole. */
    @Override
    public DynamicObject queryPrimaryEmpPosOrgRelByEmployeeId(long employeeId, String selectFields) {
        DynamicObject[] rels = queryPrimaryEmpPosOrgRelByEmployeeIds(java.util.Collections.singletonList(employeeId), selectFields);
        return rels.length == 0 ? null : rels[0];
    }

    /** The rows of the employees whose isprimary is true; each row comes whole. */
    @Override
    public DynamicObject[] queryPrimaryEmpPosOrgRelByEmployeeIds(List<Long> employeeIds, String selectFields) {
        return Store.current().query("hrpi_empposorgrel", new QFilter("employee", "in", employeeIds),
                new QFilter("isprimary", "=", Boolean.TRUE)).toArray(new DynamicObject[0]);
    }

    /** The rows that pass the filters, whole. */
    @Override
    public DynamicObject[] loadEmpPosOrgRel(QFilter[] filters) {
        return Store.current().query("hrpi_empposorgrel", filters).toArray(new DynamicObject[0]);
    }

    /** The rows that pass the filters; each row comes whole. */
    @Override
    public DynamicObject[] queryEmpposorgrel(String selectFields, QFilter[] filters) {
        return loadEmpPosOrgRel(filters);
    }
}
