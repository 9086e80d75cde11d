// Stand-in for the host platform's LocaleDynamicObjectCollection: the language rows of a multi-language value (id, language, text).
package kd.bos.dataentity.entity;

import java.util.Map;

public class LocaleDynamicObjectCollection extends DynamicObjectCollection {

    /** The stand-in's own: the rows of a field's texts, one a language: pkid, localeid, the text under the field's name. */
    public static LocaleDynamicObjectCollection of(String field, Map<String, String> texts) {
        LocaleDynamicObjectCollection rows = new LocaleDynamicObjectCollection();
        texts.forEach((language, text) -> {
            DynamicObject row = rows.addNew();
            row.set("pkid", (long) rows.size());
            row.set("localeid", language);
            row.set(field, text);
        });
        return rows;
    }
}
