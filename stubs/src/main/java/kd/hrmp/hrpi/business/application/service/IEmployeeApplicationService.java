// Replacement for the hrpi module's IEmployeeApplicationService: queries of employees (hrpi_employee).
package kd.hrmp.hrpi.business.application.service;

import java.util.Map;
import java.util.Set;

public interface IEmployeeApplicationService {

    static IEmployeeApplicationService getInstance() {
        return new EmployeeApplicationServiceImpl();
    }

    /** For each employee id given, whether the employee is hired. */
    Map<Long, Boolean> checkEmployeeIsHired(Set<Long> employeeIds);
}
