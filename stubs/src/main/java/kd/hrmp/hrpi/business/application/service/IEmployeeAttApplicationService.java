// Replacement for the hrpi module's IEmployeeAttApplicationService: queries of employees' attached records, here their credentials (hrpi_percre).
package kd.hrmp.hrpi.business.application.service;

import kd.bos.dataentity.entity.DynamicObject;

public interface IEmployeeAttApplicationService {

    static IEmployeeAttApplicationService getInstance() {
        return new EmployeeAttApplicationServiceImpl();
    }

    /** How many credentials the employee holds. */
    int countCreByEmployeeId(long employeeId);

    /** The hired employees holding a credential of this type and number, other than the credential with this id. */
    DynamicObject[] getOnBoardEmployeesIfPkIdNotInDB(Long percreId, Long typeId, String cardNo);

    /** Whether the employee holds a credential of this type other than the credential with this id. */
    boolean isExistsByCredentialstype(Long percreId, Long employeeId, Long typeId);
}
