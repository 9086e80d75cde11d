// Stand-in for the host platform's PermissionServiceHelper: the stand-in's one user may work in every org.
package kd.bos.servicehelper.permission;

import java.util.ArrayList;

import kd.bos.permission.api.HasPermOrgResult;

public final class PermissionServiceHelper {

    private PermissionServiceHelper() {
    }

    public static HasPermOrgResult getAllPermOrgs(long userId, String orgViewType, String appId, String entityNum, String permItemId) {
        return new HasPermOrgResult(true, new ArrayList<>());
    }
}
