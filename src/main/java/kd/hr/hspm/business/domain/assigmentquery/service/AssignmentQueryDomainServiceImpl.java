/*
 * Reads the assignment query through the HR base service: the assignment rows, which carry their
 * employee under hrpi_employee.
 */
package kd.hr.hspm.business.domain.assigmentquery.service;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class AssignmentQueryDomainServiceImpl implements IAssignmentQueryDomainService {

    static final AssignmentQueryDomainServiceImpl INSTANCE = new AssignmentQueryDomainServiceImpl();

    private static final HRBaseServiceHelper ASSIGNMENT_HELPER = new HRBaseServiceHelper("hrpi_assignment");

    @Override
    public DynamicObjectCollection query(String selectFields, QFilter[] filters, String orderBy) {
        return ASSIGNMENT_HELPER.queryOriginalCollection(selectFields, filters, orderBy);
    }
}
