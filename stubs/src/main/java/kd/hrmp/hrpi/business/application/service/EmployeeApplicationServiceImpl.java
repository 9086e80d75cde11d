// Replacement for the hrpi module's EmployeeApplicationServiceImpl: reads hrpi_employee rows from the host stand-in's store.
package kd.hrmp.hrpi.business.application.service;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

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

    @Override
    public DynamicObject queryEmployeeInfoById(long employeeId, String fields) {
        List<DynamicObject> props = Store.current().query("hrpi_pernontsprop", new QFilter("employee", "=", employeeId));
        if (props.isEmpty()) {
            return null;
        }
        DynamicObject employee = Store.current().find("hrpi_employee", employeeId);
        DynamicObject info = new DynamicObject();
        for (String field : fields.split(",")) {
            info.set(field, props.get(0).containsProperty(field) || employee == null ? props.get(0).get(field) : employee.get(field));
        }
        return info;
    }
}
