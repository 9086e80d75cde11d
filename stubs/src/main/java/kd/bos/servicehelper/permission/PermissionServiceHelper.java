// Stand-in for the host platform's PermissionServiceHelper: the user holds every permission but those the store takes away, in every org.
package kd.bos.servicehelper.permission;

import java.util.ArrayList;

import host.Store;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;

/** The store's "perm_refused" rows take permissions away: {"user": 1, "app": "hssc", "entity": "hspm_infoapproval", "permitem": "..."}. */
public final class PermissionServiceHelper {

    private PermissionServiceHelper() {
    }

    /** Whether the user holds the permission item on the entity in the app. */
    public static boolean checkPermission(Long userId, String appId, String entityNum, String permItemId) {
        QFilter refused = new QFilter("user", "=", userId).and(new QFilter("app", "=", appId))
                .and(new QFilter("entity", "=", entityNum)).and(new QFilter("permitem", "=", permItemId));
        return Store.current().query("perm_refused", refused).isEmpty();
    }

    /** Whether the user may view the form in the app: refused by a "perm_refused" row of permitem "view". */
    public static boolean hasViewPermission(long userId, String appId, String formId) {
        return checkPermission(userId, appId, formId, "view");
    }

    /** Every org: the result says all orgs are permitted. */
    public static HasPermOrgResult getAllPermOrgs(long userId, String orgViewType, String appId, String entityNum, String permItemId) {
        return new HasPermOrgResult(true, new ArrayList<>());
    }
}
