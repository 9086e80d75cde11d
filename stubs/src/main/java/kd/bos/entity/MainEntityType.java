// Stand-in for the host platform's MainEntityType: an entity's fields, read from the json of the entity's own form.
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import host.Runner;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.FieldProp;

/** The form json declares "fields": {"name": "type" or {"value": "caption", ...} for a combo}, "refs": {"name": "base entity"}. */
public class MainEntityType extends DynamicObjectType {

    private final Map<String, IDataEntityProperty> fields = new LinkedHashMap<>();

    public MainEntityType(String name) {
        super(name);
        JSONObject form = Runner.formJson(name);
        JSONObject declared = form.getJSONObject("fields") == null ? new JSONObject() : form.getJSONObject("fields");
        declared.forEach((field, type) -> fields.put(field, type instanceof JSONObject
                ? new ComboProp(field, ((JSONObject) type).getInnerMap()) : new FieldProp(field)));
        JSONObject refs = form.getJSONObject("refs") == null ? new JSONObject() : form.getJSONObject("refs");
        refs.forEach((field, entity) -> fields.put(field, new BasedataProp(field, (String) entity)));
        getProperties().addAll(fields.values());
    }

    public IDataEntityProperty getProperty(String name) {
        return fields.get(name);
    }

    public Map<String, IDataEntityProperty> getAllFields() {
        return fields;
    }
}
