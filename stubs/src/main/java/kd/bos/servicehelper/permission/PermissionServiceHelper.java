// Stand-in for the host platform's PermissionServiceHelper: the stand-in's user may view every form.
package kd.bos.servicehelper.permission;

public final class PermissionServiceHelper {

    private PermissionServiceHelper() {
    }

    public static boolean hasViewPermission(long userId, String appId, String formId) {
        return true;
    }
}
