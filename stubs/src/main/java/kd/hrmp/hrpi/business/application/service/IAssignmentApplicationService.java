// Replacement for the hrpi module's IAssignmentApplicationService: an employee's assignments (hrpi_assignment) from the store.
package kd.hrmp.hrpi.business.application.service;

import java.util.Collection;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hrmp.hrpi.business.application.impl.AssignmentApplicationServiceImpl;

public interface IAssignmentApplicationService {

    static IAssignmentApplicationService getInstance() {
        return new AssignmentApplicationServiceImpl();
    }

    /** The assignments whose employee is one of those given. */
    DynamicObject[] queryAssignmentByEmp(Collection<Long> employeeIds);
}
