// Replacement for the hrpi module's EmployeeAttApplicationServiceImpl: reads hrpi_percre rows (employee, credentialstype, number) and hrpi_employee rows from the host stand-in's store.
package kd.hrmp.hrpi.business.application.service;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class EmployeeAttApplicationServiceImpl implements IEmployeeAttApplicationService {

    private static final String PERCRE = "hrpi_percre";

    @Override
    public int countCreByEmployeeId(long employeeId) {
        return Store.current().query(PERCRE, new QFilter("employee", "=", employeeId)).size();
    }

    /** An employee is on board when its row's ishired is true. */
    @Override
    public DynamicObject[] getOnBoardEmployeesIfPkIdNotInDB(Long percreId, Long typeId, String cardNo) {
        return Store.current().query(PERCRE, new QFilter("credentialstype", "=", typeId), new QFilter("number", "=", cardNo),
                new QFilter("id", "!=", percreId == null ? 0L : percreId)).stream()
                .map(credential -> credential.getLong("employee.id")).distinct()
                .map(employeeId -> Store.current().find("hrpi_employee", employeeId))
                .filter(employee -> employee != null && employee.getBoolean("ishired")).toArray(DynamicObject[]::new);
    }

    @Override
    public boolean isExistsByCredentialstype(Long percreId, Long employeeId, Long typeId) {
        return Store.current().query(PERCRE, new QFilter("employee", "=", employeeId), new QFilter("credentialstype", "=", typeId))
                .stream().anyMatch(credential -> credential.getLong("id") != (percreId == null ? 0L : percreId));
    }
}
