// Stand-in for the host platform's LocaleString: a text in several languages; the stand-in's current language is zh_CN.
package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;

public class LocaleString extends LinkedHashMap<String, String> implements ILocaleString {

    public static final String CURRENT = "zh_CN";

    public LocaleString() {
    }

    public LocaleString(String text) {
        put(CURRENT, text);
    }

    @Override
    public String getLocaleValue() {
        return get(CURRENT);
    }

    public void setItem(String language, String text) {
        put(language, text);
    }

    @Override
    public String toString() {
        return getLocaleValue();
    }
}
