// Stand-in for the host platform's MainEntityType: an entity's metadata: its number and its fields by key.
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class MainEntityType {

    private final String name;
    private final Map<String, IDataEntityProperty> fields = new LinkedHashMap<>();

    public MainEntityType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Map<String, IDataEntityProperty> getFields() {
        return fields;
    }

    private final Map<String, String> refs = new LinkedHashMap<>();

    /** The stand-in's own: the fields that refer to rows of another entity, with that entity. */
    public Map<String, String> getRefs() {
        return refs;
    }
}
