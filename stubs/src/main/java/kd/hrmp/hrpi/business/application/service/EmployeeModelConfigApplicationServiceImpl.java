// Replacement for the hrpi module's EmployeeModelConfigApplicationServiceImpl: reads hrpi_employeemodelconfig rows ({"entitynumber", "name", "employeemodel"}) from the host stand-in's store.
package kd.hrmp.hrpi.business.application.service;

import java.util.List;
import java.util.stream.Collectors;

import host.Store;
import kd.hrmp.hrpi.common.constants.dto.EmployeeModelConfigDTO;

public class EmployeeModelConfigApplicationServiceImpl implements IEmployeeModelConfigApplicationService {

    @Override
    public List<EmployeeModelConfigDTO> listAllConfig() {
        return Store.current().query("hrpi_employeemodelconfig").stream().map(row -> {
            EmployeeModelConfigDTO dto = new EmployeeModelConfigDTO();
            dto.setEntityNumber(row.getString("entitynumber"));
            dto.setEntityName(row.getString("name"));
            dto.setEmployeeModel(row.getString("employeemodel"));
            return dto;
        }).collect(Collectors.toList());
    }
}
