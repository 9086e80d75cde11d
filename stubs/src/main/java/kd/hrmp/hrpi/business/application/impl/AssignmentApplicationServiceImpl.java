// Replacement for the hrpi module's AssignmentApplicationServiceImpl: reads hrpi_assignment rows from the store.
package kd.hrmp.hrpi.business.application.impl;

import java.util.Collection;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hrmp.hrpi.business.application.service.IAssignmentApplicationService;

public class AssignmentApplicationServiceImpl implements IAssignmentApplicationService {

    @Override
    public Long queryEmployeeIdByAssignmentId(Object assignmentId) {
        DynamicObject assignment = Store.current().find("hrpi_assignment", assignmentId);
        return assignment == null ? null : assignment.getLong("employee.id");
    }

    @Override
    public DynamicObject[] queryAssignmentByEmp(Collection<Long> employeeIds) {
        return Store.current().query("hrpi_assignment", new QFilter("employee", "in", employeeIds)).toArray(new DynamicObject[0]);
    }
}
