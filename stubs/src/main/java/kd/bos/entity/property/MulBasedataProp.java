// Stand-in for the host platform's MulBasedataProp: a field that refers to several base data of a type.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.BasedataEntityType;

public class MulBasedataProp extends BasedataProp {

    public MulBasedataProp(String name, LocaleString displayName, BasedataEntityType complexType) {
        super(name, displayName, complexType);
    }
}
