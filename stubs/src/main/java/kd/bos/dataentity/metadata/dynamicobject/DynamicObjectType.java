// Stand-in for the host platform's DynamicObjectType: an entity type by name, with the properties registered on it; objects of the type read their defaults.
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.LinkedHashMap;
import java.util.Map;

public class DynamicObjectType {

    private final String name;
    private final Map<String, DynamicProperty> properties = new LinkedHashMap<>();

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public DynamicProperty getProperty(String propertyName) {
        return properties.get(propertyName);
    }

    public void registerSimpleProperty(DynamicSimpleProperty property) {
        properties.put(property.getName(), property);
    }

    /** The stand-in's own: adds a property of any kind. */
    public void addProperty(DynamicProperty property) {
        properties.put(property.getName(), property);
    }
}
