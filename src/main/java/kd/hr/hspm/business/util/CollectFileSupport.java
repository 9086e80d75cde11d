/*
 * Support for the information-collection records (hspm_infocollectrecord) that file data collected
 * from employees: which of them are still in the approval process.
 */
package kd.hr.hspm.business.util;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hspm.common.enums.CollectStatusEnum;

public final class CollectFileSupport {

    private static final HRBaseServiceHelper COLLECT_RECORD_HELPER = new HRBaseServiceHelper("hspm_infocollectrecord");

    private CollectFileSupport() {
    }

    /**
     * The collect records of these employees whose collected data is in the approval process:
     * submitted for approval or in audit.
     */
    public static DynamicObject[] loadProcessCollectByEmployeeId(List<Long> employeeIds) {
        QFilter filter = new QFilter("employee", "in", employeeIds);
        filter.and(new QFilter("collectstatus", "in",
                Arrays.asList(CollectStatusEnum.SUBMITTED.getCode(), CollectStatusEnum.AUDITING.getCode())));
        return COLLECT_RECORD_HELPER.query("id,employee,collectstatus", new QFilter[]{filter});
    }
}
