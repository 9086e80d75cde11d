// Replacement for the hrpi module's IEmpPosOrgRelDomainService: tests on the position and org relations (hrpi_empposorgrel) in the store.
package kd.hrmp.hrpi.business.domain.assigment.service;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public interface IEmpPosOrgRelDomainService {

    static IEmpPosOrgRelDomainService getInstance() {
        return filter -> new HRBaseServiceHelper("hrpi_empposorgrel").query("id", new QFilter[]{filter}).length > 0;
    }

    /** Whether a relation passes the filter. */
    boolean isExists(QFilter filter);
}
