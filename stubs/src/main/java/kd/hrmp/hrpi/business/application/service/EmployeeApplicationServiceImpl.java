// Replacement for the hrpi module's EmployeeApplicationServiceImpl: reads hrpi_employee rows from the host stand-in's store.
package kd.hrmp.hrpi.business.application.service;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;

public class EmployeeApplicationServiceImpl implements IEmployeeApplicationService {

    /** An employee is hired when its row's ishired is true; an unknown one is not. */
    @Override
    public Map<Long, Boolean> checkEmployeeIsHired(Set<Long> employeeIds) {
        Map<Long, Boolean> hired = new LinkedHashMap<>();
        for (Long employeeId : employeeIds) {
            DynamicObject employee = Store.current().find("hrpi_employee", employeeId);
            hired.put(employeeId, employee != null && employee.getBoolean("ishired"));
        }
        return hired;
    }
}
