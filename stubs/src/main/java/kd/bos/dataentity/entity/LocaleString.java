// Stand-in for the host platform's LocaleString: a text in several languages; it shows the text of the current one (zh_CN).
package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class LocaleString {

    private final Map<String, String> items = new LinkedHashMap<>();

    public LocaleString() {
    }

    public LocaleString(String value) {
        setItem("zh_CN", value);
    }

    public void setItem(String lang, String value) {
        items.put(lang, value);
    }

    public String getLocaleValue() {
        return items.getOrDefault("zh_CN", items.isEmpty() ? null : items.values().iterator().next());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof LocaleString && items.equals(((LocaleString) other).items);
    }

    @Override
    public int hashCode() {
        return items.hashCode();
    }

    @Override
    public String toString() {
        return getLocaleValue();
    }
}
