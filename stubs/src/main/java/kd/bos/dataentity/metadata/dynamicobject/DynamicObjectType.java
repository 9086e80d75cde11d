// Stand-in for the host platform's DynamicObjectType: the type of a DynamicObject: an entity or entry type, by name, with its fields.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public class DynamicObjectType implements IDataEntityType, java.io.Serializable {

    private final String name;
    private final DataEntityPropertyCollection properties = new DataEntityPropertyCollection();

    public DynamicObjectType(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public DataEntityPropertyCollection getProperties() {
        return properties;
    }

    /** The property of that name; a data entity is a property bag, so a name not yet known is added as a plain field. */
    public DynamicProperty getProperty(String name) {
        IDataEntityProperty property = properties.get(name);
        if (property == null) {
            property = new DynamicProperty(name, properties.size());
            properties.add(property);
        }
        return (DynamicProperty) property;
    }

    public void registerSimpleProperty(DynamicSimpleProperty property) {
        addProperty(property);
    }

    /** The stand-in's own: adds a property of any kind, in place of one of the same name. */
    public void addProperty(DynamicProperty property) {
        properties.removeIf(one -> one.getName().equals(property.getName()));
        properties.add(property);
    }
}
