// Replacement for the hrpi module's IAssignmentApplicationService: employees' assignments (hrpi_assignment) from the store.
package kd.hrmp.hrpi.business.application.service;

import java.util.Collection;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hrmp.hrpi.business.application.impl.AssignmentApplicationServiceImpl;

public interface IAssignmentApplicationService {

    static IAssignmentApplicationService getInstance() {
        return new AssignmentApplicationServiceImpl();
    }

    /** The id of the assignment's employee; null when there is no such assignment. */
    Long queryEmployeeIdByAssignmentId(Object assignmentId);

    /** The assignments whose employee is one of those given. */
    DynamicObject[] queryAssignmentByEmp(Collection<Long> employeeIds);
}
