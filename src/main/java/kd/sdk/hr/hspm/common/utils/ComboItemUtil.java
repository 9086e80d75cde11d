/*
 * Reads the choices of an entity's combo field from the entity's metadata.
 */
package kd.sdk.hr.hspm.common.utils;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.ComboProp;
import kd.bos.metadata.entity.commonfield.ComboItem;

public final class ComboItemUtil {

    private ComboItemUtil() {
    }

    /**
     * The choices of a combo field, in their declared order; empty when the entity has no such
     * combo field.
     */
    public static List<ComboItem> getComboItem(String entityName, String fieldName) {
        List<ComboItem> items = new ArrayList<>();
        IDataEntityProperty property = EntityMetadataCache.getDataEntityType(entityName).getProperty(fieldName);
        if (property instanceof ComboProp) {
            for (ValueMapItem item : ((ComboProp) property).getComboItems()) {
                items.add(new ComboItem(item.getName(), item.getValue()));
            }
        }
        return items;
    }
}
