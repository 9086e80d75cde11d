// Replacement for the hrpi module's IEmpSupRelApplicationService: queries of who is in charge of organizations.
package kd.hrmp.hrpi.business.application.service;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface IEmpSupRelApplicationService {

    static IEmpSupRelApplicationService getInstance() {
        return new EmpSupRelApplicationServiceImpl();
    }

    /** The persons in charge of the organizations on a date, one map each: orgid, employeeid, name, number. */
    List<Map<String, Object>> queryMainChargeInfoByOrg(List<Long> orgIds, Date date);
}
