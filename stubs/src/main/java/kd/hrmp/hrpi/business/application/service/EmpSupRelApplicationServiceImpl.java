// Replacement for the hrpi module's EmpSupRelApplicationServiceImpl: reads the charge rows of hrpi_empposorgrel from the host stand-in's store.
package kd.hrmp.hrpi.business.application.service;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class EmpSupRelApplicationServiceImpl implements IEmpSupRelApplicationService {

    /** The rows of the organizations flagged ischarge, not deleted, whose startdate/enddate (where set) hold the date. */
    @Override
    public List<Map<String, Object>> queryMainChargeInfoByOrg(List<Long> orgIds, Date date) {
        List<Map<String, Object>> charges = new ArrayList<>();
        for (DynamicObject rel : Store.current().query("hrpi_empposorgrel", new QFilter("adminorg", "in", orgIds),
                new QFilter("ischarge", "=", Boolean.TRUE))) {
            Date start = rel.getDate("startdate");
            Date end = rel.getDate("enddate");
            if (rel.getBoolean("isdeleted") || start != null && start.after(date) || end != null && end.before(date)) {
                continue;
            }
            Map<String, Object> charge = new HashMap<>(4);
            charge.put("orgid", rel.getLong("adminorg.id"));
            charge.put("employeeid", rel.getLong("employee.id"));
            charge.put("name", rel.getString("employee.name"));
            charge.put("number", rel.getString("employee.number"));
            charges.add(charge);
        }
        return charges;
    }
}
