/*
 * Queries of the assignment query: each assignment (hrpi_assignment) with the employee it belongs
 * to under hrpi_employee, as the personnel file list shows them.
 */
package kd.hr.hspm.business.domain.assigmentquery.service;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public interface IAssignmentQueryDomainService {

    static IAssignmentQueryDomainService getInstance() {
        return AssignmentQueryDomainServiceImpl.INSTANCE;
    }

    /**
     * The assignments that pass all the filters.
     *
     * @param selectFields the fields to load, such as hrpi_employee.id
     * @param filters      the filters
     * @param orderBy      the order ("field [asc|desc]", comma-joined), or null for none
     */
    DynamicObjectCollection query(String selectFields, QFilter[] filters, String orderBy);
}
