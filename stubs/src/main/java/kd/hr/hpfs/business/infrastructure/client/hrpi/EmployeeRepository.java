// Replacement for the hpfs module's EmployeeRepository: employees (hrpi_employee) from the host stand-in's store.
package kd.hr.hpfs.business.infrastructure.client.hrpi;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;

public final class EmployeeRepository {

    private EmployeeRepository() {
    }

    /** Whether the employee is in service: its row's "ishired" is true. */
    public static boolean empIsHired(Long employeeId) {
        DynamicObject employee = Store.current().find("hrpi_employee", employeeId);
        return employee != null && employee.getBoolean("ishired");
    }
}
