// Replacement for the hbp module's HRMServiceHelper: calls a service of another HR app; the services the plug-ins call answer from the host stand-in's store.
package kd.hr.hbp.business.servicehelper;

import java.util.List;
import java.util.stream.Collectors;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public final class HRMServiceHelper {

    private HRMServiceHelper() {
    }

    /**
     * Calls appId's service method with the arguments. hrcs IHRCSDataPermissionService.getDataRule(userId, appId,
     * entity, permItem, params) gives the user's data rule on the entity from the "hrcs_datarule" rows ({user, entity,
     * property, cp, value}) as a filter, null when the user has none (no limit); hrcs IHRCSService
     * .queryPromptForString(entity, field, data) gives the texts of the "hrcs_prompt" rows ({entity, field, content}).
     */
    public static Object invokeHRMPService(String appId, String serviceName, String methodName, Object[] args) {
        String call = appId + " " + serviceName + "." + methodName;
        if ("hrcs IHRCSDataPermissionService.getDataRule".equals(call)) {
            List<DynamicObject> rules = Store.current().query("hrcs_datarule",
                    new QFilter("user", "=", args[0]), new QFilter("entity", "=", args[2]));
            return rules.isEmpty() ? null
                    : new QFilter(rules.get(0).getString("property"), rules.get(0).getString("cp"), rules.get(0).get("value"));
        }
        if ("hrcs IHRCSService.queryPromptForString".equals(call)) {
            return Store.current().query("hrcs_prompt", new QFilter("entity", "=", args[0]), new QFilter("field", "=", args[1]))
                    .stream().map(row -> row.getString("content")).collect(Collectors.toList());
        }
        throw new IllegalArgumentException("no service " + call);
    }
}
