/*
 * Keeps a contract form's status, planned end date and period consistent as the user edits them.
 * Any change to one of the three date fields recomputes contractstatus through ContractUtil. When
 * a non-zero period is set, changes to the period, start date or unit derive planenddate. When the
 * period is null or zero, changes to the start date, unit or planned end date derive the period
 * instead. The period is read once before either branch, so one change drives at most one
 * direction of derivation.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.hrmp.hrpi.business.infrastructure.utils.ContractUtil;

public final class FileManageContractPlugin extends HRDataBaseList{

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String propertyName = e.getProperty().getName();
        DynamicObject dataEntity = this.getModel().getDataEntity();

        if(Lists.newArrayList("enddate","startdate","planenddate").contains(propertyName)){
            getModel().setValue("contractstatus", ContractUtil.calcContractStatus(dataEntity));
        }

        // Read before calcPlanEndDate or calcPeriod can write. Both checks below therefore see the
        // same value, and only one of them can fire.
        BigDecimal period = dataEntity.getBigDecimal("period");
        if(Lists.newArrayList("period","startdate","periodunit").contains(propertyName)){
            if(period != null && period.compareTo(BigDecimal.ZERO) != 0){
                calcPlanEndDate(dataEntity);
            }
        }
        
        if(Lists.newArrayList("startdate","periodunit","planenddate").contains(propertyName)){
            if(period == null || period.compareTo(BigDecimal.ZERO) == 0){
                calcPeriod(dataEntity);
            }
        }
    }

    /*
        根据开始日期、期限、期限单位计算计划结束日期
       */
    private void calcPlanEndDate(DynamicObject dataEntity) {
        BigDecimal period = dataEntity.getBigDecimal("period");
        Date startDate = dataEntity.getDate("startdate");
        String periodUnit = dataEntity.getString("periodunit");
        // Missing inputs, unit "0" or a zero period clear planenddate rather than leaving a value
        // computed from older inputs.
        if(startDate == null || period == null || HRStringUtils.isEmpty(periodUnit) ||
                HRStringUtils.equals(periodUnit,"0")|| period.compareTo(BigDecimal.ZERO) == 0){
            getModel().setValue("planenddate",null);
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        // Units "1" to "4" add years, months, weeks or days. The whole part of the period is added
        // first, and the fraction is converted separately.
        switch (periodUnit){
            case "1":
                calendar.add(Calendar.YEAR, period.intValue());
                // For 2.5 years, 2 years are added, then 0.5 × 12 = 6.0 has no fraction, so 6
                // months are added. For 1.3 years, 0.3 × 12 = 3.6 has a fraction, so 0.3 × 365 =
                // 109.5 is cut to 109 days instead.
                if(hasDecimalPart(period)) {
                    BigDecimal decimalPart = getDecimalPart(period);
                    BigDecimal periodMonth = decimalPart.multiply(new BigDecimal("12"));
                    if(hasDecimalPart(periodMonth)) {
                        calendar.add(Calendar.DATE, decimalPart.multiply(new BigDecimal("365")).intValue());
                    }
                    else{
                        calendar.add(Calendar.MONTH, periodMonth.intValue());
                    }
                }
                break;
            case "2":
                calendar.add(Calendar.MONTH, period.intValue());
                if(hasDecimalPart(period)) {
                    BigDecimal decimalPart = getDecimalPart(period);
                    // A fraction of a month counts as 30 days and is truncated, so 1.5 months adds
                    // 1 month and 15 days.
                    BigDecimal periodDays = decimalPart.multiply(new BigDecimal("30"));
                    calendar.add(Calendar.DATE, periodDays.intValue());
                }
                break;
            case "3":
                calendar.add(Calendar.WEEK_OF_YEAR, period.intValue());
                if(hasDecimalPart(period)) {
                    BigDecimal decimalPart = getDecimalPart(period);
                    // A fraction of a week counts as 7 days and is truncated, so 2.5 weeks adds 2
                    // weeks and then 3.5 cut to 3 days.
                    BigDecimal periodDays = decimalPart.multiply(new BigDecimal("7"));
                    calendar.add(Calendar.DATE, periodDays.intValue());
                }
                break;
            case "4":
                // intValue drops any fraction, so 10.7 days adds 10 days.
                calendar.add(Calendar.DATE, period.intValue());
                break;
            default:
                break;
        }
        // The end date is inclusive, so one day is taken off; a 1-year contract ends the day
        // before the same date in the following year.
        calendar.add(Calendar.DATE, -1);
        // Set on the entity directly, and updateView is what makes the new date appear on the
        // form.
        dataEntity.set("planenddate", calendar.getTime());
        this.getView().updateView("planenddate");
    }



    /**
     * 根据开始日期、结束日期、期限单位 计算期限
     */
    private void calcPeriod(DynamicObject dataEntity) {
        String periodUnit = dataEntity.getString("periodunit");
        Date startDate = dataEntity.getDate("startdate");
        Date endDate = dataEntity.getDate("planenddate");

        if(startDate == null || endDate == null || HRStringUtils.isEmpty(periodUnit)) {
            return;
        }

        BigDecimal period = BigDecimal.ZERO;
        switch (periodUnit){
            case "1":
                // The inclusive day count is the dateDiff result plus one. It is divided by 365
                // here, or by 30 and 7 in the next cases, and rounded half up to one decimal. If
                // the difference is 44, months give 45 / 30 = 1.5.
                period = BigDecimal.valueOf(HRDateTimeUtils.dateDiff("d",startDate,endDate)).add(BigDecimal.valueOf(1)).divide(BigDecimal.valueOf(365), 1, RoundingMode.HALF_UP);
                break;
            case "2":
                period = BigDecimal.valueOf(HRDateTimeUtils.dateDiff("d",startDate,endDate)).add(BigDecimal.valueOf(1)).divide(BigDecimal.valueOf(30), 1, RoundingMode.HALF_UP);
                break;
            case "3":
                period = BigDecimal.valueOf(HRDateTimeUtils.dateDiff("d",startDate,endDate)).add(BigDecimal.valueOf(1)).divide(BigDecimal.valueOf(7), 1, RoundingMode.HALF_UP);
                break;
            case "4":
                // Days use the inclusive count as is, with no rounding.
                period = BigDecimal.valueOf(HRDateTimeUtils.dateDiff("d",startDate,endDate)).add(BigDecimal.valueOf(1));
                break;
            default:
                break;
        }
        // A result of zero or less, such as from an end date before the start, leaves period
        // unchanged.
        if(BigDecimal.ZERO.compareTo(period) >= 0){
            return;
        }

        dataEntity.set("period", period);
        this.getView().updateView("period");
    }


    private boolean hasDecimalPart(BigDecimal periodValue) {
        // toBigInteger truncates toward zero, so 2.5 leaves 0.5. compareTo ignores scale, so 3.00
        // counts as whole.
        return periodValue.subtract(new BigDecimal(periodValue.toBigInteger())).compareTo(BigDecimal.ZERO) != 0;
    }

    private BigDecimal getDecimalPart(BigDecimal periodValue) {
        return periodValue.subtract(new BigDecimal(periodValue.toBigInteger()));
    }
}
