// Stand-in for the host platform's DispatchServiceHelper: calls a service of another cloud's app; the stand-in runs none of them, so every call answers null.
package kd.bos.servicehelper;

public final class DispatchServiceHelper {

    private DispatchServiceHelper() {
    }

    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... params) {
        return null;
    }
}
