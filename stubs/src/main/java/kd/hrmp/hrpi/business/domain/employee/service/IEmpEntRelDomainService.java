// Replacement for the hrpi module's IEmpEntRelDomainService: employees' employment relations (hrpi_empentrel).
package kd.hrmp.hrpi.business.domain.employee.service;

public interface IEmpEntRelDomainService {

    static IEmpEntRelDomainService getInstance() {
        return new EmpEntRelDomainServiceImpl();
    }

    /** Whether an employment relation of the employee is still in its trial period ("isprobation"). */
    boolean isEmployeeInTrialPeriod(Long employeeId);
}
