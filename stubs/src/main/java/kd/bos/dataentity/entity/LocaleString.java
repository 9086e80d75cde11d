// Stand-in for the host platform's LocaleString: a multilingual text kept per language; the current language is zh_CN.
package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;

public class LocaleString extends LinkedHashMap<String, String> implements ILocaleString {

    /** The stand-in's own: the language the stand-in's user works in. */
    public static final String CURRENT_LANG = "zh_CN";

    public LocaleString() {
    }

    public LocaleString(String value) {
        put(CURRENT_LANG, value);
    }

    @Override
    public String getLocaleValue() {
        return get(CURRENT_LANG);
    }

    public void setItem(String language, String text) {
        put(language, text);
    }

    /** Text in the current language, as the host shows a multilingual field where a plain text is wanted. */
    @Override
    public String toString() {
        return getLocaleValue();
    }
}
