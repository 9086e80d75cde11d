// Stand-in for the host platform's EntityMetadataCache: an entity's metadata, read from the store's bos_entityobject row of
// that number, whose "fields" rows give each field's key, name, type (basedata, attachment or other) and base entity.
package kd.bos.entity;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.property.AttachmentProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.orm.query.QFilter;

public final class EntityMetadataCache {

    private EntityMetadataCache() {
    }

    public static MainEntityType getDataEntityType(String number) {
        DynamicObject entityObject = Store.current().query("bos_entityobject", new QFilter("number", "=", number)).stream()
                .findFirst().orElseThrow(() -> new IllegalArgumentException("no metadata of entity " + number));
        MainEntityType type = new MainEntityType(number);
        for (DynamicObject field : entityObject.getDynamicObjectCollection("fields")) {
            String key = field.getString("key");
            String name = field.getString("name");
            String kind = String.valueOf(field.getString("type"));
            type.getFields().put(key, "basedata".equals(kind) ? new BasedataProp(key, name, field.getString("baseentity"))
                    : "attachment".equals(kind) ? new AttachmentProp(key, name) : new FieldProp(key, name));
            if ("basedata".equals(kind)) {
                type.getRefs().put(key, field.getString("baseentity"));
            }
        }
        return type;
    }
}
