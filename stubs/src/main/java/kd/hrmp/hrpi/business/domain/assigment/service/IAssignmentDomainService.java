// Replacement for the hrpi module's IAssignmentDomainService: reads of the assignments (hrpi_assignment) in the store.
package kd.hrmp.hrpi.business.domain.assigment.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public interface IAssignmentDomainService {

    static IAssignmentDomainService getInstance() {
        return (fields, id) -> new HRBaseServiceHelper("hrpi_assignment").queryOne(id);
    }

    /** The assignment with this id, or null. */
    DynamicObject query(String fields, long id);
}
