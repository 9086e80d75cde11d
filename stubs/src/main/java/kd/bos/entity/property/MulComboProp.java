// Stand-in for the host platform's MulComboProp: a combo field of several values, stored comma-separated.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.LocaleString;

public class MulComboProp extends ComboProp {

    public MulComboProp(String name, LocaleString displayName) {
        super(name, displayName);
    }
}
