// Replacement for the hrpi module's IAssignmentAttApplicationService: what hangs on employees' assignments, such as their employment relations.
package kd.hrmp.hrpi.business.application.service;

import kd.hrmp.hrpi.business.application.impl.AssignmentAttApplicationServiceImpl;

public interface IAssignmentAttApplicationService {

    static IAssignmentAttApplicationService getInstance() {
        return new AssignmentAttApplicationServiceImpl();
    }

    /** Whether the employee has left: it has employment relations (hrpi_empentrel) and none of them runs to today. */
    boolean isEmployeeTerminated(Long employeeId);
}
