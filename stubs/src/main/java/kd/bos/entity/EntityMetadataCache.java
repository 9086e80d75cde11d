// Stand-in for the host platform's EntityMetadataCache: entity types read from the store's "bos_entityobject" rows, else from the entity's form json.
package kd.bos.entity;

import com.alibaba.fastjson.JSONObject;

import host.Runner;
import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.AttachmentProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.MulComboProp;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;

public final class EntityMetadataCache {

    private EntityMetadataCache() {
    }

    /**
     * The type of the entity with this number; an unknown number is refused. Its row: {number, name, fields: [{name,
     * caption, type: text|boolean|date|datetime|combo|mulcombo|basedata|mulbasedata|attachment|entry, items: [{value, name}]
     * (combo), entity (base data; its nameproperty and numberproperty come from its own row, else "name" and
     * "number"), fields (entry)}]}. Every type and entry type starts with its "id" field. A row with a "query" is a query
     * entity's (see QueryEntityType), as is a form json with one. An entity without such a row takes the fields its form
     * json declares (see MainEntityType), when it has a form json or stored rows.
     */
    public static MainEntityType getDataEntityType(String number) {
        DynamicObject row = entityRow(number);
        JSONObject form = Runner.formJson(number);
        if (row == null && form.containsKey("query")) {
            return new QueryEntityType(number, new LocaleString(number), (DynamicObject) Store.data(form.get("query")));
        }
        if (row == null && (!form.isEmpty() || !Store.current().query(number).isEmpty())) {
            return new MainEntityType(number);
        }
        if (row == null) {
            throw new KDBizException("entity " + number + " is not found");
        }
        MainEntityType type = row.get("query") instanceof DynamicObject
                ? new QueryEntityType(number, new LocaleString(row.getString("name")), row.getDynamicObject("query"))
                : new MainEntityType(number, new LocaleString(row.getString("name")));
        addFields(type, row);
        return type;
    }

    private static DynamicObject entityRow(String number) {
        return Store.current().query("bos_entityobject", new QFilter("number", "=", number)).stream().findFirst().orElse(null);
    }

    private static void addFields(DynamicObjectType type, DynamicObject row) {
        type.getProperties().add(new DynamicProperty("id", new LocaleString("")));
        for (DynamicObject field : row.getDynamicObjectCollection("fields")) {
            type.getProperties().add(property(field));
        }
    }

    private static IDataEntityProperty property(DynamicObject field) {
        String name = field.getString("name");
        LocaleString caption = new LocaleString(field.getString("caption"));
        switch (String.valueOf(field.getString("type"))) {
            case "date":
                return new DateProp(name, caption);
            case "datetime":
                return new DateTimeProp(name, caption);
            case "combo":
            case "mulcombo":
                ComboProp combo = "combo".equals(field.getString("type")) ? new ComboProp(name, caption) : new MulComboProp(name, caption);
                for (DynamicObject item : field.getDynamicObjectCollection("items")) {
                    combo.getComboItems().add(new ValueMapItem(item.getString("value"), new LocaleString(item.getString("name"))));
                }
                return combo;
            case "basedata":
                return new BasedataProp(name, caption, basedataType(field.getString("entity")));
            case "mulbasedata":
                return new MulBasedataProp(name, caption, basedataType(field.getString("entity")));
            case "attachment":
                return new AttachmentProp(name, caption);
            case "entry":
                DynamicObjectType rowType = new DynamicObjectType(name);
                addFields(rowType, field);
                return new EntryProp(name, caption, rowType);
            default:
                return new DynamicProperty(name, caption);
        }
    }

    private static BasedataEntityType basedataType(String number) {
        DynamicObject row = entityRow(number);
        if (row == null) {
            return new BasedataEntityType(number, new LocaleString(number), "name", "number");
        }
        return new BasedataEntityType(number, new LocaleString(row.getString("name")),
                row.properties().containsKey("nameproperty") ? row.getString("nameproperty") : "name",
                row.properties().containsKey("numberproperty") ? row.getString("numberproperty") : "number");
    }
}
