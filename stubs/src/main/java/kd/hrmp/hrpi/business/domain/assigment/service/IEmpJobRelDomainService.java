// Replacement for the hrpi module's IEmpJobRelDomainService: employees' job relations (hrpi_empjobrel) read from the store.
package kd.hrmp.hrpi.business.domain.assigment.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public interface IEmpJobRelDomainService {

    static IEmpJobRelDomainService getInstance() {
        return new IEmpJobRelDomainService() {
        };
    }

    /** The relations that pass the filters; the store's rows come whole, whatever the fields named. */
    default DynamicObject[] query(String selectFields, QFilter[] filters) {
        return new HRBaseServiceHelper("hrpi_empjobrel").query(selectFields, filters);
    }
}
