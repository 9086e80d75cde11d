/*
 * Reads the assignment query (hspm_assignmentquery): the assignment rows, each with the employee it
 * belongs to joined under hrpi_employee.
 */
package kd.hr.hspm.business.domain.assigmentquery.service;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.QueryEntityType;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRQueryEntityHelper;

public class AssignmentQueryDomainServiceImpl implements IAssignmentQueryDomainService {

    static final AssignmentQueryDomainServiceImpl INSTANCE = new AssignmentQueryDomainServiceImpl();

    @Override
    public DynamicObjectCollection query(String selectFields, QFilter[] filters, String orderBy) {
        return HRQueryEntityHelper.getInstance().getQueryDyoColl(
                (QueryEntityType) EntityMetadataCache.getDataEntityType("hspm_assignmentquery"), selectFields, filters, orderBy);
    }
}
