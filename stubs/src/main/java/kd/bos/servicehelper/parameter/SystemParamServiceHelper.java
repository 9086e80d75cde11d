// Stand-in for the host platform's SystemParamServiceHelper: the public system parameters; the stand-in sets none.
package kd.bos.servicehelper.parameter;

import java.util.HashMap;
import java.util.Map;

public final class SystemParamServiceHelper {

    private SystemParamServiceHelper() {
    }

    public static Map<String, Object> loadPublicParametersFromCache() {
        return new HashMap<>();
    }
}
