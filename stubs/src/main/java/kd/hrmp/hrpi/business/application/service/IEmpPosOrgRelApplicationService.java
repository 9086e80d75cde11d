// Replacement for the hrpi module's IEmpPosOrgRelApplicationService: queries of employees' position-organization relations (hrpi_empposorgrel).
package kd.hrmp.hrpi.business.application.service;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public interface IEmpPosOrgRelApplicationService {

    static IEmpPosOrgRelApplicationService getInstance() {
        return new EmpPosOrgRelApplicationServiceImpl();
    }

    /** The primary relation of each assignment, by assignment id. */
    Map<Long, DynamicObject> queryPrimaryEmpPosOrgRelsMap(List<Long> assignmentIds, String selectFields);

    /** The employee's primary relation, or null. */
    DynamicObject queryPrimaryEmpPosOrgRelByEmployeeId(long employeeId, String selectFields);

    /** The primary relations of the employees, one for each employee that has one. */
    DynamicObject[] queryPrimaryEmpPosOrgRelByEmployeeIds(List<Long> employeeIds, String selectFields);

    /** The relations that pass the filters. */
    DynamicObject[] loadEmpPosOrgRel(QFilter[] filters);

    /** The relations that pass the filters. */
    DynamicObject[] queryEmpposorgrel(String selectFields, QFilter[] filters);
}
