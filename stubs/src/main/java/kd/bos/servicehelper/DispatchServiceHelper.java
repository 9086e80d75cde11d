// Stand-in for the host platform's DispatchServiceHelper: calls a service of another cloud's app; the stand-in runs none of them and answers null, but for the hrcs field rules of a form, read from the store's "hrcs_fieldrule" rows (entity, field, canread, canwrite).
package kd.bos.servicehelper;

import java.util.List;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.FieldControlRule;

public final class DispatchServiceHelper {

    private DispatchServiceHelper() {
    }

    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... params) {
        if ("getFieldRulesSum".equals(methodName)) {
            return fieldRules((String) params[2]);
        }
        return null;
    }

    /** The fields of the form that the rows say may not be read or changed; null when no row names the form. */
    private static FieldControlRule fieldRules(String formId) {
        List<DynamicObject> rows = Store.current().query("hrcs_fieldrule", new QFilter("entity", "=", formId));
        if (rows.isEmpty()) {
            return null;
        }
        FieldControlRule rule = new FieldControlRule();
        for (DynamicObject row : rows) {
            if (!row.getBoolean("canread")) {
                rule.getCanNotReadFields().add(row.getString("field"));
            }
            if (!row.getBoolean("canwrite")) {
                rule.getCanNotWriteFields().add(row.getString("field"));
            }
        }
        return rule;
    }
}
