// Replacement for the hrpi module's IEmployeeApplicationService: queries of employees (hrpi_employee).
package kd.hrmp.hrpi.business.application.service;

import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;

public interface IEmployeeApplicationService {

    static IEmployeeApplicationService getInstance() {
        return new EmployeeApplicationServiceImpl();
    }

    /** For each employee id given, whether the employee is hired. */
    Map<Long, Boolean> checkEmployeeIsHired(Set<Long> employeeIds);

    /**
     * The employee's personal data: the fields asked for (comma-joined) from its non-time-sequenced properties
     * (hrpi_pernontsprop: employee, gender, folk, nationality, birthday, ...) or else its own row; null when it has no such
     * properties.
     */
    DynamicObject queryEmployeeInfoById(long employeeId, String fields);
}
