// Stand-in for the host platform's ORM: queries of the store's rows as a data set; new row ids from the store.
package kd.bos.orm;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import host.Store;
import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class ORM {

    public static ORM create() {
        return new ORM();
    }

    public long genLongId(String entityName) {
        return Store.current().newId();
    }

    /**
     * The selected fields of the rows that pass the filters, ordered by "field [asc|desc]" (numbers by value), at most
     * top rows (all for a negative top).
     */
    public DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters, String orderBys, int top) {
        List<DynamicObject> rows = Store.current().query(entityName, filters);
        if (orderBys != null && !orderBys.trim().isEmpty()) {
            String[] order = orderBys.trim().split("\\s+");
            Comparator<DynamicObject> byField = (a, b) -> compare(a.get(order[0]), b.get(order[0]));
            rows.sort(order.length > 1 && "desc".equalsIgnoreCase(order[1]) ? byField.reversed() : byField);
        }
        return new DataSet(rows.stream().limit(top < 0 ? rows.size() : top).collect(Collectors.toList()), selectFields.split(","));
    }

    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }
}
