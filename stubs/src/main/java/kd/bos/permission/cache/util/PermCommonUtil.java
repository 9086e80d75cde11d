// Stand-in for the host platform's PermCommonUtil: permission settings; the stand-in's platform hides the buttons a user may not use.
package kd.bos.permission.cache.util;

public final class PermCommonUtil {

    private PermCommonUtil() {
    }

    public static boolean isEnableNoPermBtnHide() {
        return true;
    }
}
