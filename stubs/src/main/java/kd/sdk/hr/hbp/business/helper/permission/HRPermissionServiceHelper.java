// Replacement for the hbp module's HRPermissionServiceHelper: a user's data rule on a base-data field of an entity, read from the store's hrcs_bdpropdatarule rows (user, entity, propkey, and the allowed rows under "values").
package kd.sdk.hr.hbp.business.helper.permission;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public final class HRPermissionServiceHelper {

    private HRPermissionServiceHelper() {
    }

    /** The rule as "propKey in (allowed ids)", or null when the user has no rule on the field. */
    public static QFilter getDataRuleForBdProp(long userId, String appId, String entityNumber, String propKey, String permItemId,
            Map<String, Object> params) {
        List<DynamicObject> rules = Store.current().query("hrcs_bdpropdatarule", new QFilter("user", "=", userId),
                new QFilter("entity", "=", entityNumber), new QFilter("propkey", "=", propKey));
        if (rules.isEmpty()) {
            return null;
        }
        Set<Long> ids = new HashSet<>();
        rules.forEach(rule -> rule.getDynamicObjectCollection("values").forEach(value -> ids.add(value.getLong("id"))));
        return new QFilter(propKey, "in", ids);
    }
}
