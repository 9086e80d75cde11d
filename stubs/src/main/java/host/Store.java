// The host stand-in's own store: rows per entity name in memory, loaded from a JSON data file; the service helpers read and write it.
package host;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.orm.query.QFilter;

public final class Store {

    private static Store current = new Store();

    private final Map<String, List<DynamicObject>> tables = new LinkedHashMap<>();
    private final List<String> changes = new ArrayList<>();
    private long nextId = 1_000_000L;

    public static Store current() {
        return current;
    }

    /** Starts an empty store and makes it the current one. */
    public static Store reset() {
        current = new Store();
        return current;
    }

    /** Loads a data file's text: {"entity": [ {row}, ... ], ...}. */
    public Store load(String json) {
        JSONObject data = JSON.parseObject(json, Feature.OrderedField);
        for (String entity : data.keySet()) {
            for (Object row : data.getJSONArray(entity)) {
                rows(entity).add((DynamicObject) fromJson(row));
            }
        }
        return this;
    }

    /** Copies of the rows of an entity that pass every filter (a null filter passes all). */
    public List<DynamicObject> query(String entity, QFilter... filters) {
        return rows(entity).stream()
                .filter(row -> filters == null || Arrays.stream(filters).allMatch(f -> f == null || f.test(row)))
                .map(Store::copy).collect(Collectors.toList());
    }

    /** A copy of the row with this id, or null. */
    public DynamicObject find(String entity, Object id) {
        List<DynamicObject> found = query(entity, new QFilter("id", "=", id));
        return found.isEmpty() ? null : found.get(0);
    }

    /** Writes a row: a row without an id gets a new one, a row with a known id replaces the old one. */
    public void save(String entity, DynamicObject row) {
        if (row.getLong("id") == 0L) {
            row.set("id", nextId++);
        }
        delete(entity, row.get("id"), false);
        rows(entity).add(copy(row));
        changes.add("saved " + entity + " " + row);
    }

    public void delete(String entity, Object id) {
        delete(entity, id, true);
    }

    private void delete(String entity, Object id, boolean record) {
        QFilter byId = new QFilter("id", "=", id);
        if (rows(entity).removeIf(byId::test) && record) {
            changes.add("deleted " + entity + " id=" + id);
        }
    }

    /** The writes since the last call, in order. */
    public List<String> takeChanges() {
        List<String> taken = new ArrayList<>(changes);
        changes.clear();
        return taken;
    }

    private List<DynamicObject> rows(String entity) {
        return tables.computeIfAbsent(entity, key -> new ArrayList<>());
    }

    private static DynamicObject copy(DynamicObject row) {
        DynamicObject copy = new DynamicObject();
        row.properties().forEach((key, value) -> copy.set(key, copyValue(value)));
        return copy;
    }

    private static Object copyValue(Object value) {
        if (value instanceof DynamicObject) {
            return copy((DynamicObject) value);
        }
        if (value instanceof DynamicObjectCollection) {
            DynamicObjectCollection rows = new DynamicObjectCollection();
            ((DynamicObjectCollection) value).forEach(row -> rows.add(copy(row)));
            return rows;
        }
        return value;
    }

    /**
     * Json to data: objects become DynamicObjects (objects of language codes, {"zh_CN": "Ann"}, multi-language values),
     * arrays of objects entry rows, whole numbers longs, dates Dates.
     */
    private static Object fromJson(Object value) {
        if (value instanceof JSONObject && !((JSONObject) value).isEmpty()
                && ((JSONObject) value).keySet().stream().allMatch(key -> key.matches("[a-z]{2}_[A-Z]{2}"))) {
            OrmLocaleValue text = new OrmLocaleValue();
            ((JSONObject) value).forEach((language, item) -> text.setItem(language, String.valueOf(item)));
            return text;
        }
        if (value instanceof JSONObject) {
            DynamicObject row = new DynamicObject();
            ((JSONObject) value).forEach((key, item) -> row.set(key, fromJson(item)));
            return row;
        }
        if (value instanceof JSONArray) {
            DynamicObjectCollection rows = new DynamicObjectCollection();
            ((JSONArray) value).forEach(item -> rows.add((DynamicObject) fromJson(item)));
            return rows;
        }
        if (value instanceof Integer) {
            return ((Integer) value).longValue();
        }
        if (value instanceof String && ((String) value).matches("\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2}:\\d{2})?")) {
            try {
                String text = (String) value;
                return new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(text);
            } catch (ParseException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return value;
    }

    /** Sorts rows in place by an order text such as "number asc, name desc"; a missing value sorts first. */
    public static List<DynamicObject> sort(List<DynamicObject> rows, String orderBy) {
        if (orderBy == null || orderBy.trim().isEmpty()) {
            return rows;
        }
        java.util.Comparator<DynamicObject> order = (a, b) -> 0;
        for (String part : orderBy.split(",")) {
            String[] words = part.trim().split("\\s+");
            java.util.Comparator<DynamicObject> one = (a, b) -> compareValues(a.get(words[0]), b.get(words[0]));
            order = order.thenComparing(words.length > 1 && "desc".equalsIgnoreCase(words[1]) ? one.reversed() : one);
        }
        rows.sort(order);
        return rows;
    }

    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return new java.math.BigDecimal(a.toString()).compareTo(new java.math.BigDecimal(b.toString()));
        }
        return a instanceof java.util.Date && b instanceof java.util.Date ? ((java.util.Date) a).compareTo((java.util.Date) b)
                : a.toString().compareTo(b.toString());
    }

    /** A new id for a row not yet saved. */
    public long newId() {
        return nextId++;
    }

    /** A value given as json turned into data as in a data file: an object becomes a DynamicObject. */
    public static Object data(Object json) {
        return fromJson(json);
    }
}
