// Replacement for the hbp module's HRJSONUtils: reads custom parameter values and turns json into objects, with fastjson.
package kd.hr.hbp.common.util;

import java.io.IOException;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

public final class HRJSONUtils {

    private HRJSONUtils() {
    }

    /** A custom parameter (a number or its text) as a long; 0 when it is null or empty. */
    public static Long getLongValOfCustomParam(Object param) {
        if (param == null || param.toString().trim().isEmpty()) {
            return 0L;
        }
        return param instanceof Number ? ((Number) param).longValue() : Long.valueOf(param.toString().trim());
    }

    public static <T> T cast(String json, Class<T> type) throws IOException {
        try {
            return JSON.parseObject(json, type);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
