// Replacement for the hrpi module's AssignmentAttApplicationServiceImpl: reads hrpi_empentrel rows from the store.
package kd.hrmp.hrpi.business.application.impl;

import java.util.Date;
import java.util.List;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hrmp.hrpi.business.application.service.IAssignmentAttApplicationService;

public class AssignmentAttApplicationServiceImpl implements IAssignmentAttApplicationService {

    @Override
    public boolean isEmployeeTerminated(Long employeeId) {
        List<DynamicObject> relations = Store.current().query("hrpi_empentrel", new QFilter("employee", "=", employeeId));
        Date now = new Date();
        return !relations.isEmpty() && relations.stream().allMatch(rel -> rel.getDate("enddate") != null && rel.getDate("enddate").before(now));
    }
}
