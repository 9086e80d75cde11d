// Replacement for the hbp module's HRQueryEntityHelper: queries a query entity over the host stand-in's store.
package kd.hr.hbp.business.servicehelper;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.QueryEntityType;
import kd.bos.orm.query.QFilter;

public final class HRQueryEntityHelper {

    private static final HRQueryEntityHelper INSTANCE = new HRQueryEntityHelper();

    public static HRQueryEntityHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The main entity's rows, each with the first row of every joined entity whose "to" field equals the main row's
     * "on" field under that entity's name (none when no row matches), that pass the filters (a null filter passes
     * all), ordered by the field named (ascending, empty values last); each row comes whole, whatever the selected
     * fields, its fields read by their paths.
     */
    public DynamicObjectCollection getQueryDyoColl(QueryEntityType type, String selectFields, QFilter[] filters, String orderBy) {
        List<DynamicObject> rows = Store.current().query(type.getMainEntity());
        for (DynamicObject row : rows) {
            for (DynamicObject join : type.getJoins()) {
                Object on = row.get(join.getString("on"));
                row.set(join.getString("entity"), Store.current().query(join.getString("entity")).stream()
                        .filter(joined -> on != null && new QFilter(join.getString("to"), "=", on).test(joined))
                        .findFirst().orElse(null));
            }
        }
        List<DynamicObject> found = rows.stream()
                .filter(row -> filters == null || Arrays.stream(filters).allMatch(f -> f == null || f.test(row)))
                .collect(Collectors.toList());
        if (orderBy != null && !orderBy.isEmpty()) {
            found.sort(Comparator.comparing(row -> row.get(orderBy), Comparator.nullsLast(HRQueryEntityHelper::compare)));
        }
        DynamicObjectCollection result = new DynamicObjectCollection();
        result.addAll(found);
        return result;
    }

    /** Numbers by value, anything else by its text. */
    private static int compare(Object one, Object other) {
        return one instanceof Number && other instanceof Number
                ? Double.compare(((Number) one).doubleValue(), ((Number) other).doubleValue()) : one.toString().compareTo(other.toString());
    }
}
