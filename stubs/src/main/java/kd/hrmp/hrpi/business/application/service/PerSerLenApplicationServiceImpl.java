// Replacement for the hrpi module's PerSerLenApplicationServiceImpl: service lengths counted in years of 365 days.
package kd.hrmp.hrpi.business.application.service;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.HRDateTimeUtils;

public class PerSerLenApplicationServiceImpl implements IPerSerLenApplicationService {

    @Override
    public BigDecimal calComSerAgeByEndDate(List<DynamicObject> perSerLens, Date endDate, Map<String, Object> params) {
        return years(perSerLens, endDate, "joincomdate", "adjustcomtime");
    }

    @Override
    public BigDecimal calCompanyWorkAgeByEndDate(List<DynamicObject> perSerLens, Date endDate, Map<String, Object> params) {
        return years(perSerLens, endDate, "startdate", "comserviceadjyear");
    }

    @Override
    public BigDecimal calSocialWorkAgeByEndDate(List<DynamicObject> perSerLens, Date endDate, Map<String, Object> params) {
        return years(perSerLens, endDate, "joinworktime", "adjustworkage");
    }

    @Override
    public BigDecimal calWorkYearAgeByEndDate(List<DynamicObject> perSerLens, Date endDate, Map<String, Object> params) {
        return years(perSerLens, endDate, "joinworktime", "adjustworktime");
    }

    /**
     * The years from each record's start field to its enddate (or to the end date given, when the record has none or a
     * later one), plus its adjustment in years, summed over the records and rounded to two decimals; null when no record
     * has a start.
     */
    private static BigDecimal years(List<DynamicObject> perSerLens, Date endDate, String startField, String adjustField) {
        BigDecimal total = null;
        for (DynamicObject perSerLen : perSerLens) {
            Date start = perSerLen.getDate(startField);
            if (start == null) {
                continue;
            }
            Date end = perSerLen.getDate("enddate") != null && perSerLen.getDate("enddate").before(endDate) ? perSerLen.getDate("enddate") : endDate;
            BigDecimal days = BigDecimal.valueOf(Math.max(0L, HRDateTimeUtils.dateDiff("d", start, end)));
            BigDecimal adjust = perSerLen.getBigDecimal(adjustField);
            BigDecimal years = days.divide(BigDecimal.valueOf(365), 2, RoundingMode.HALF_UP).add(adjust == null ? BigDecimal.ZERO : adjust);
            total = total == null ? years : total.add(years);
        }
        return total;
    }
}
