/*
 * Reads the parameters the mobile personnel file hands to a page it opens. The settings of the file
 * view's information group the page shows come as the custom parameter "tablist": the group as the
 * file view gives it (FileViewSupport.invokeGetFileViewById: its "targetkey" and its "groups", each
 * holding "fields" with their "number", "isedit", "isrequired" and "isaudit"), as a map or its JSON text.
 */
package kd.sdk.hr.hspm.common.utils;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;

public final class ParamAnalysisUtil {

    private ParamAnalysisUtil() {
    }

    /**
     * The information group's settings the page was opened with; empty when it was opened without.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> getParams(FormShowParameter parameter) {
        Object tabList = parameter.getCustomParam("tablist");
        if (tabList instanceof Map) {
            return new HashMap<>((Map<String, Object>) tabList);
        }
        if (tabList instanceof String && !((String) tabList).isEmpty()) {
            return SerializationUtils.fromJsonString((String) tabList, Map.class);
        }
        return new HashMap<>(0);
    }
}
