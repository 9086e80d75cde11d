/*
 * Sorts print data rows (DataRowSet) newest-first and rewrites some date fields in place. Two
 * getSortList overloads sort in different ways. One uses a start/end date pair through the private
 * dateSort comparator. The other uses one text or date-time field, with the comparator chosen from
 * the first row's field type. Both return the input list unchanged when anything throws.
 * replaceDate relies on getDate to read text, date or timestamp fields as a Date.
 */
package kd.hr.hspm.formplugin.common;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.print.core.data.DataRowSet;
import kd.bos.print.core.data.field.DateField;
import kd.bos.print.core.data.field.DateTimeField;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.data.field.NullField;
import kd.bos.print.core.data.field.TextField;
import kd.sdk.hr.hspm.common.utils.CommonUtil;

/**
 * 打印辅助类
 **/

public class PrintUtils {
    private static final Log LOGGER = LogFactory.getLog(PrintUtils.class);
    /**
     * Appended to date-only text such as 2020-01-05 so Timestamp.valueOf, which needs a time part,
     * can parse it as 2020-01-05 00:00:00.
     */
    private static final String TIME = " 00:00:00";


    /**
     * 根据业务需要降序（DataRowSet）
     *
     * @param name        起始结束日期字段名
     * @param dyName      动态对象名称
     */
    public static List<DataRowSet> getSortList(List<DataRowSet> dataRowSets, String[] name, String dyName) {
        // Null or empty input yields a new empty list, not the argument itself.
        if (CollectionUtils.isEmpty(dataRowSets)) {
            return new ArrayList<>();
        }
        LOGGER.info("PrintUtils_getSortList_name:{0}", dyName);

        try {
            // name[0] is the start-date field and name[1] the end-date field; an array shorter
            // than two throws here and falls into the catch, returning the rows unsorted.
            return dateSort(dataRowSets, name[0], name[1]);
        } catch (Exception ext) {
            LOGGER.error("PrintUtils_getSortList_error", ext);
            return dataRowSets;
        }
    }

    /**
     * 根据业务需要降序（DataRowSet）
     */
    public static List<DataRowSet> getSortList(List<DataRowSet> dataRowSets, String propName, String name) {
        if (CollectionUtils.isEmpty(dataRowSets)) {
            return new ArrayList<>();
        }

        LOGGER.info("PrintUtils_getSortList_name:{0}", name);
        // Only the first row picks the comparator; if a later row holds another field type for
        // propName, the cast in the lambda throws and the catch returns the original order.
        DataRowSet row = dataRowSets.get(0);
        try {
            if (row.getField(propName) instanceof NullField) {
                LOGGER.info("PrintUtils_getSortList_null");
                return dataRowSets;
            } else if (row.getField(propName) instanceof TextField) {
                // Descending string order, so 2023-05-01 comes before 2021-12-31; text dates only
                // sort by time when all share one fixed-width format.
                return dataRowSets.stream()
                        .sorted(Comparator.comparing(rowSet ->
                                (String) ((TextField) rowSet.getField(propName)).getValue(), Comparator.reverseOrder()))
                        .collect(Collectors.toList());
            } else if (row.getField(propName) instanceof DateTimeField) {
                return dataRowSets.stream()
                        .sorted(Comparator.comparing(rowSet ->
                                (Timestamp) ((DateTimeField) rowSet.getField(propName)).getValue(), Comparator.reverseOrder()))
                        .collect(Collectors.toList());
            }
            return dataRowSets;
        } catch (Exception ext) {
            LOGGER.error("PrintUtils_getSortList_error", ext);
            return dataRowSets;
        }
    }


    private static List<DataRowSet> dateSort(List<DataRowSet> dataRowSets, String startProp, String endProp) {
        return dataRowSets.stream().sorted(new Comparator<DataRowSet>() {
            @Override
            public int compare(DataRowSet o1, DataRowSet o2) {
                // Rows are ordered by start date first, and only an equal start date falls back to
                // the end date.
                int compare = compareDates(o1, o2, startProp);
                if (compare == 0) {
                    return compareDates(o1, o2, endProp);
                } else {
                    return compare;
                }
            }

            private int compareDates(DataRowSet o1, DataRowSet o2, String prop) {
                Field date1 = o1.getField(prop);
                Field date2 = o2.getField(prop);
                // A side with no value goes after one with a value; two sides without are equal.
                if (date1 instanceof NullField || date2 instanceof NullField) {
                    return date2 instanceof NullField ? (date1 instanceof NullField ? 0 : -1) : 1;
                }
                date1 = getDateTimeField(date1);
                date2 = getDateTimeField(date2);
                // After conversion both values must be DateTimeField; any other type, such as
                // DateField, throws ClassCastException, which getSortList catches.
                long t1 = ((Timestamp) ((DateTimeField) date1).getValue()).getTime();
                long t2 = ((Timestamp) ((DateTimeField) date2).getValue()).getTime();

                // Reversed sign gives descending order: start 2021-03-01 against 2020-07-15 has t1
                // > t2, returns -1, and the 2021 row comes first.
                return t1 < t2 ? 1 : t1 == t2 ? 0 : -1;
            }

            private Field getDateTimeField(Field field) {
                if (field instanceof TextField) {
                    return new DateTimeField(Timestamp.valueOf((String) field.getValue() + TIME));
                } else {
                    return field;
                }
            }
        }).collect(Collectors.toList());
    }

    private static Date getDate(Field field) {
        if (field instanceof TextField) {
            // Text must be in yyyy-mm-dd form to parse once the time part is added.
            return Timestamp.valueOf(field.getValue() + TIME);
        } else if (field instanceof DateField) {
            return (Date) ((DateField) field).getValue();
        } else {
            return (Timestamp) field.getValue();
        }
    }


    public static void replaceDate(DataRowSet row, String propName, String reStr) {
        Field field = row.getField(propName);
        // Rows without the field, or with an empty value, are left untouched.
        if (Objects.isNull(field) || field instanceof NullField) {
            return;
        }
        Date date = getDate(field);
        boolean isDate = CommonUtil.getMaxDate(date);
        // The row changes in place: the date field is swapped for a text field carrying reStr
        // whenever CommonUtil.getMaxDate reports true for the date.
        if (isDate) {
            row.put(propName, new TextField(reStr));
        }

    }

    public static void replaceDate(List<DataRowSet> rows, String propName, String reStr) {
        if (CollectionUtils.isEmpty(rows)) {
            return;
        }
        rows.forEach(row -> replaceDate(row, propName, reStr));
    }


}
