// Stand-in for the host platform's ComboProp: a combo field with its items.
package kd.bos.entity.property;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.ValueMapItem;

public class ComboProp extends FieldProp {

    private final List<ValueMapItem> comboItems = new ArrayList<>();

    public ComboProp(String name, LocaleString displayName) {
        super(name, displayName);
    }

    /** The stand-in's own: a combo with one item per value and caption. */
    public ComboProp(String name, Map<String, Object> captions) {
        super(name);
        captions.forEach((value, caption) -> comboItems.add(new ValueMapItem(value, new LocaleString(String.valueOf(caption)))));
    }

    public List<ValueMapItem> getComboItems() {
        return comboItems;
    }
}
