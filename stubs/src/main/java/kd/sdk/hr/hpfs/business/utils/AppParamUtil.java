// Replacement for the hpfs module's AppParamUtil: app parameters per org, read from the host stand-in's "hpfs_appparam" rows ({app, org, key, value}).
package kd.sdk.hr.hpfs.business.utils;

import java.util.List;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public final class AppParamUtil {

    private AppParamUtil() {
    }

    /** The value of the app's parameter for the org; null when none is set. */
    public static Object getAppParam(String appId, long orgId, String key) {
        List<DynamicObject> rows = Store.current().query("hpfs_appparam",
                new QFilter("app", "=", appId), new QFilter("org", "=", orgId), new QFilter("key", "=", key));
        return rows.isEmpty() ? null : rows.get(0).get("value");
    }
}
