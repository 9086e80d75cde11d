// Stand-in for the host platform's QFilter: a condition on a property path, joined with and/or, that really filters rows.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Keeps one condition (a property path, a lowercased compare type and a value) plus a list of
 * further filters, each flagged as an "and" or "or" join. test reads the property from the row, or
 * uses it as a Long when it is all digits, matches it against the value, then folds in each joined
 * filter's own result strictly left to right with no precedence. toSerializedString and
 * fromSerializedString carry the whole chain, joins included, as fastjson maps.
 */
public class QFilter {

    private final String property;
    private final String cp;
    private final Object value;
    private final List<Object[]> joined = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        joined.add(new Object[]{Boolean.TRUE, filter});
        return this;
    }

    public QFilter or(QFilter filter) {
        joined.add(new Object[]{Boolean.FALSE, filter});
        return this;
    }

    /** The stand-in's own: whether a row passes this filter and those joined to it, left to right. */
    public boolean test(DynamicObject row) {
        boolean result = matches(property.matches("-?\\d+") ? Long.valueOf(property) : row.get(property));
        for (Object[] join : joined) {
            boolean next = ((QFilter) join[1]).test(row);
            result = (Boolean) join[0] ? result && next : result || next;
        }
        return result;
    }

    private boolean matches(Object actual) {
        switch (cp) {
            case "=":
                return compare(actual, value) == 0;
            case "!=":
            case "<>":
                return compare(actual, value) != 0;
            case ">":
                return actual != null && compare(actual, value) > 0;
            case "<":
                return actual != null && compare(actual, value) < 0;
            case ">=":
                return actual != null && compare(actual, value) >= 0;
            case "<=":
                return actual != null && compare(actual, value) <= 0;
            case "in":
                return values().stream().anyMatch(one -> compare(actual, one) == 0);
            case "not in":
                return values().stream().noneMatch(one -> compare(actual, one) == 0);
            case "like":
                return actual != null && String.valueOf(actual).matches(
                        ("\\Q" + value + "\\E").replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q"));
            case "is null":
                return actual == null || "".equals(actual);
            case "is not null":
                return actual != null && !"".equals(actual);
            default:
                throw new IllegalArgumentException("unknown compare type: " + cp);
        }
    }

    private Collection<?> values() {
        return value instanceof Collection ? (Collection<?>) value
                : value instanceof Object[] ? Arrays.asList((Object[]) value) : Arrays.asList(value);
    }

    /** Orders two values: a nested object by its id, numbers by value (a numeric string too), dates by time. */
    private static int compare(Object left, Object right) {
        Object a = left instanceof DynamicObject ? ((DynamicObject) left).get("id") : left;
        Object b = right instanceof DynamicObject ? ((DynamicObject) right).get("id") : right;
        if (a == null || b == null) {
            return a == b ? 0 : -1;
        }
        if (a instanceof Number || b instanceof Number) {
            try {
                return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        if (a instanceof Date && b instanceof Date) {
            return ((Date) a).compareTo((Date) b);
        }
        return a.toString().compareTo(b.toString());
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(property + " " + cp + " " + value);
        joined.forEach(join -> text.append((Boolean) join[0] ? " and (" : " or (").append(join[1]).append(')'));
        return text.toString();
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(String property, String cp, Object value) {
        return or(new QFilter(property, cp, value));
    }

    public static QFilter isNotNull(String property) {
        return new QFilter(property, "is not null", null);
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public String getProperty() {
        return property;
    }

    public Object getValue() {
        return value;
    }

    /** The filter as text, for a cache: json of the property, compare type, value and the filters joined to it. */
    public String toSerializedString() {
        return JSON.toJSONString(toMap());
    }

    /** A filter from the text that toSerializedString gave. */
    public static QFilter fromSerializedString(String text) {
        return fromMap(JSON.parseObject(text));
    }

    private Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("property", property);
        map.put("cp", cp);
        map.put("value", value);
        List<Object> joins = new ArrayList<>();
        joined.forEach(join -> joins.add(Arrays.asList(join[0], ((QFilter) join[1]).toMap())));
        map.put("joined", joins);
        return map;
    }

    private static QFilter fromMap(JSONObject map) {
        QFilter filter = new QFilter(map.getString("property"), map.getString("cp"), map.get("value"));
        for (Object join : map.getJSONArray("joined")) {
            JSONArray pair = (JSONArray) join;
            filter.joined.add(new Object[]{pair.getBoolean(0), fromMap(pair.getJSONObject(1))});
        }
        return filter;
    }
}
