// Replacement for the hrpi module's IPerSerLenApplicationService: service-length figures (in years) of a person's service-length records.
package kd.hrmp.hrpi.business.application.service;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public interface IPerSerLenApplicationService {

    static IPerSerLenApplicationService getInstance() {
        return new PerSerLenApplicationServiceImpl();
    }

    /** Company service length: from joincomdate, plus adjustcomtime. */
    BigDecimal calComSerAgeByEndDate(List<DynamicObject> perSerLens, Date endDate, Map<String, Object> params);

    /** Company work age: from startdate, plus comserviceadjyear. */
    BigDecimal calCompanyWorkAgeByEndDate(List<DynamicObject> perSerLens, Date endDate, Map<String, Object> params);

    /** Social work age: from joinworktime, plus adjustworkage. */
    BigDecimal calSocialWorkAgeByEndDate(List<DynamicObject> perSerLens, Date endDate, Map<String, Object> params);

    /** Work years: from joinworktime, plus adjustworktime. */
    BigDecimal calWorkYearAgeByEndDate(List<DynamicObject> perSerLens, Date endDate, Map<String, Object> params);
}
