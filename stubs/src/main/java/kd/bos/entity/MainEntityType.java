// Stand-in for the host platform's MainEntityType: the type of an entity (a form's data entity), with the name shown for it and the fields its form json declares.
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import host.Runner;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.PKFieldProp;

public class MainEntityType extends DynamicObjectType {

    private final LocaleString displayName;

    /** The form json declares "fields": {"name": "type" or {"value": "caption", ...} for a combo}, "refs": {"name": "base entity"}. */
    public MainEntityType(String name) {
        this(name, new LocaleString(name));
        JSONObject form = Runner.formJson(name);
        JSONObject declared = form.getJSONObject("fields") == null ? new JSONObject() : form.getJSONObject("fields");
        declared.forEach((field, type) -> getProperties().add(type instanceof JSONObject
                ? new ComboProp(field, ((JSONObject) type).getInnerMap()) : new FieldProp(field)));
        JSONObject refs = form.getJSONObject("refs") == null ? new JSONObject() : form.getJSONObject("refs");
        refs.forEach((field, entity) -> addProperty(new BasedataProp(field, (String) entity)));
    }

    public MainEntityType(String name, LocaleString displayName) {
        super(name);
        this.displayName = displayName;
    }

    public LocaleString getDisplayName() {
        return displayName;
    }

    /** The fields by name, in order. */
    public Map<String, IDataEntityProperty> getAllFields() {
        Map<String, IDataEntityProperty> fields = new LinkedHashMap<>();
        getProperties().forEach(property -> fields.put(property.getName(), property));
        return fields;
    }

    /** The primary key field, "id". */
    public PKFieldProp getPrimaryKey() {
        return new PKFieldProp("id");
    }

    /** The entity's fields by key, in order, without its primary key. */
    public Map<String, IDataEntityProperty> getFields() {
        Map<String, IDataEntityProperty> fields = getAllFields();
        fields.remove(getPrimaryKey().getName());
        return fields;
    }
}
