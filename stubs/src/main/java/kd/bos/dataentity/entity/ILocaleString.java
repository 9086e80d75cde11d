// Stand-in for the host platform's ILocaleString: a multilingual text, one value per language.
package kd.bos.dataentity.entity;

import java.util.Map;

public interface ILocaleString extends Map<String, String> {

    /** The value in the current language. */
    String getLocaleValue();
}
