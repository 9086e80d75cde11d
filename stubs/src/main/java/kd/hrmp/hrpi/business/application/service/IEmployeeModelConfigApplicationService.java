// Replacement for the hrpi module's IEmployeeModelConfigApplicationService: the employee-model configuration of entities (hrpi_employeemodelconfig).
package kd.hrmp.hrpi.business.application.service;

import java.util.List;

import kd.hrmp.hrpi.common.constants.dto.EmployeeModelConfigDTO;

public interface IEmployeeModelConfigApplicationService {

    static IEmployeeModelConfigApplicationService getInstance() {
        return new EmployeeModelConfigApplicationServiceImpl();
    }

    /** Every configured entity, in the order stored. */
    List<EmployeeModelConfigDTO> listAllConfig();
}
