// Replacement for the hrpi module's IEmployeeDomainService: reads of the employees (hrpi_employee) in the store.
package kd.hrmp.hrpi.business.domain.employee.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public interface IEmployeeDomainService {

    static IEmployeeDomainService getInstance() {
        return filters -> new HRBaseServiceHelper("hrpi_employee").query("", filters);
    }

    /** The employees that pass the filters. */
    DynamicObject[] loadDynamicObjectArray(QFilter[] filters);
}
