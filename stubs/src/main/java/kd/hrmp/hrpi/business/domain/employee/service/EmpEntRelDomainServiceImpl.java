// Replacement for the hrpi module's EmpEntRelDomainServiceImpl: reads hrpi_empentrel rows from the store.
package kd.hrmp.hrpi.business.domain.employee.service;

import host.Store;
import kd.bos.orm.query.QFilter;

public class EmpEntRelDomainServiceImpl implements IEmpEntRelDomainService {

    @Override
    public boolean isEmployeeInTrialPeriod(Long employeeId) {
        return Store.current().query("hrpi_empentrel", new QFilter("employee", "=", employeeId))
                .stream().anyMatch(rel -> rel.getBoolean("isprobation"));
    }
}
