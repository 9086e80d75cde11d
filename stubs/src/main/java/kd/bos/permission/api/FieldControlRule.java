// Stand-in for the host platform's FieldControlRule: the fields a user may not read or not change.
package kd.bos.permission.api;

import java.util.HashSet;
import java.util.Set;

public class FieldControlRule {

    private final Set<String> canNotReadFields = new HashSet<>();
    private final Set<String> canNotWriteFields = new HashSet<>();

    public Set<String> getCanNotReadFields() {
        return canNotReadFields;
    }

    public Set<String> getCanNotWriteFields() {
        return canNotWriteFields;
    }
}
