/*
 * Finds the admin org of employees by their numbers: each employee's primary, latest position relation
 * (hrpi_empposorgrel), which carries the employee and the admin org.
 */
package kd.hr.hspm.business.util.attachment;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public final class AttachmentEmployeeOrgUtil {

    private static final HRBaseServiceHelper EMP_POS_ORG_REL_HELPER = new HRBaseServiceHelper("hrpi_empposorgrel");

    private AttachmentEmployeeOrgUtil() {
    }

    /**
     * The primary, latest position relation of each employee number given, by number; a number without one is absent.
     */
    public static Map<String, DynamicObject> batchSelectEmpOrg(Set<String> empNumbers) {
        QFilter filter = new QFilter("employee.empnumber", "in", empNumbers);
        filter.and("isprimary", "=", true);
        filter.and("isseqlatestrecord", "=", true);
        Map<String, DynamicObject> empOrgMap = new HashMap<>();
        for (DynamicObject rel : EMP_POS_ORG_REL_HELPER.query("employee,adminorg", new QFilter[]{filter})) {
            empOrgMap.putIfAbsent(rel.getString("employee.empnumber"), rel);
        }
        return empOrgMap;
    }
}
