/*
 * The time line of an employee's position-organization relations (hrpi_empposorgrel): the other
 * records of the same assignment and relation sequence, each in effect from its start to its end
 * date. Saving a record whose period overlaps others changes them: one that starts before it ends
 * the day before it starts, one inside it is removed, one that goes on after it starts the day
 * after it ends. A record that starts on the same day is kept as a one-day record when a change on
 * the same day is allowed, else removed.
 */
package kd.hr.hspm.business.util;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.service.timeline.util.TimeLineServiceUtil;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hrmp.hrpi.business.infrastructure.timeline.model.EmpPosOrgRelOpAffectRows;

public final class EmpPosOrgRelTimelineUtil {

    private EmpPosOrgRelTimelineUtil() {
    }

    /** Whether saving the record changes or removes other records of its time line. */
    public static boolean isAffected(DynamicObject empPosOrgRel) {
        return !overlapped(empPosOrgRel).isEmpty();
    }

    /** Whether another record of its time line starts on the day the record starts. */
    public static boolean existSameDay(DynamicObject empPosOrgRel) {
        LocalDate start = day(empPosOrgRel.getDate("startdate"));
        return overlapped(empPosOrgRel).stream().anyMatch(other -> day(other.getDate("startdate")).equals(start));
    }

    /** The other records as saving the record would change them (save list) or remove them (remove list); the store is left as it is. */
    public static EmpPosOrgRelOpAffectRows getModifyAffectRows(DynamicObject empPosOrgRel, boolean allowChangeInSameDay) {
        LocalDate start = day(empPosOrgRel.getDate("startdate"));
        LocalDate end = day(endDate(empPosOrgRel));
        EmpPosOrgRelOpAffectRows rows = new EmpPosOrgRelOpAffectRows();
        for (DynamicObject other : overlapped(empPosOrgRel)) {
            LocalDate otherStart = day(other.getDate("startdate"));
            if (otherStart.equals(start)) {
                if (allowChangeInSameDay) {
                    other.set("enddate", date(start));
                    rows.getSaveList().add(other);
                } else {
                    rows.getRemoveList().add(other);
                }
            } else if (otherStart.isBefore(start)) {
                other.set("enddate", date(start.minusDays(1)));
                rows.getSaveList().add(other);
            } else if (!day(endDate(other)).isAfter(end)) {
                rows.getRemoveList().add(other);
            } else {
                other.set("startdate", date(end.plusDays(1)));
                rows.getSaveList().add(other);
            }
        }
        return rows;
    }

    /** The other records of the time line, not deleted, whose period overlaps the record's. */
    private static List<DynamicObject> overlapped(DynamicObject empPosOrgRel) {
        Date start = empPosOrgRel.getDate("startdate");
        if (start == null) {
            return Collections.emptyList();
        }
        QFilter filter = new QFilter("assignment", "=", empPosOrgRel.getLong("assignment.id"))
                .and(new QFilter("orgrelseq", "=", empPosOrgRel.getInt("orgrelseq")))
                .and(new QFilter("id", "!=", empPosOrgRel.getLong("id")))
                .and(new QFilter("isdeleted", "!=", Boolean.TRUE))
                .and(new QFilter("startdate", "<=", endDate(empPosOrgRel)));
        return Arrays.stream(new HRBaseServiceHelper("hrpi_empposorgrel").query("id,startdate,enddate", filter.toArray()))
                .filter(other -> !endDate(other).before(start)).collect(Collectors.toList());
    }

    /** The end date; a record without one is in effect to the max end date. */
    private static Date endDate(DynamicObject empPosOrgRel) {
        Date end = empPosOrgRel.getDate("enddate");
        return end == null ? TimeLineServiceUtil.getMaxEffEndDate() : end;
    }

    private static LocalDate day(Date date) {
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static Date date(LocalDate day) {
        return Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }
}
