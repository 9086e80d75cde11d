// Stand-in for the host platform's ListOperationColumnDesc: a list column of operation buttons; its cells' format value is the list of buttons.
package kd.bos.list.column;

import kd.bos.entity.list.column.AbstractColumnDesc;

public class ListOperationColumnDesc extends AbstractColumnDesc {

    public ListOperationColumnDesc(String key) {
        super(key, key);
    }
}
