/*
 * Helpers for multilingual texts.
 */
package kd.hr.hspm.business.util;

import java.util.Map;

import kd.bos.dataentity.entity.ILocaleString;

public final class LocaleStringUtil {

    private LocaleStringUtil() {
    }

    /**
     * Whether the two texts share a value: some language holds a non-empty value in the items that equals the other
     * text's value in the same language. For example {zh_CN=基本信息} and {zh_CN=基本信息, en_US=Basic} share one.
     */
    public static boolean existEquals(Map<String, String> items, ILocaleString localeString) {
        if (items == null || localeString == null) {
            return false;
        }
        for (Map.Entry<String, String> item : items.entrySet()) {
            String value = item.getValue();
            if (value != null && !value.isEmpty() && value.equals(localeString.get(item.getKey()))) {
                return true;
            }
        }
        return false;
    }
}
