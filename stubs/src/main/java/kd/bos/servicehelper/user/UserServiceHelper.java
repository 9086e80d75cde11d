// Stand-in for the host platform's UserServiceHelper: users are the store's bos_user rows; the current user is the request's.
package kd.bos.servicehelper.user;

import java.util.LinkedHashMap;
import java.util.Map;

import host.Store;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;

public final class UserServiceHelper {

    private UserServiceHelper() {
    }

    /** The user's fields by name (empty for an unknown user). */
    public static Map<String, Object> getUserInfoByID(long userId) {
        DynamicObject user = Store.current().find("bos_user", userId);
        return user == null ? new LinkedHashMap<>() : new LinkedHashMap<>(user.properties());
    }

    public static long getCurrentUserId() {
        return RequestContext.get().getCurrUserId();
    }
}
