// Stand-in for the host platform's BasedataEntityType: the type of base data, with its name and number fields.
package kd.bos.entity;

import kd.bos.dataentity.entity.LocaleString;

public class BasedataEntityType extends MainEntityType {

    private final String nameProperty;
    private final String numberProperty;

    public BasedataEntityType(String name, LocaleString displayName, String nameProperty, String numberProperty) {
        super(name, displayName);
        this.nameProperty = nameProperty;
        this.numberProperty = numberProperty;
    }

    public String getNameProperty() {
        return nameProperty;
    }

    public String getNumberProperty() {
        return numberProperty;
    }
}
