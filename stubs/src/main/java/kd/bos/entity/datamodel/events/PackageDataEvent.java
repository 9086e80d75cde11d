// Stand-in for the host platform's PackageDataEvent: one cell as it is packaged, from its column (the source) and row.
package kd.bos.entity.datamodel.events;

import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.list.column.AbstractColumnDesc;

public class PackageDataEvent extends EventObject {

    private final DynamicObject rowData;
    private Object formatValue;

    public PackageDataEvent(Object column, DynamicObject rowData) {
        super(column);
        this.rowData = rowData;
    }

    public DynamicObject getRowData() {
        return rowData;
    }

    public Object getFormatValue() {
        return formatValue;
    }

    public void setFormatValue(Object formatValue) {
        this.formatValue = formatValue;
    }

    private List<String> noLinkKey;

    public List<String> getNoLinkKey() {
        return noLinkKey;
    }

    /** Cells of these keys show their value without a link. */
    public void setNoLinkKey(List<String> noLinkKey) {
        this.noLinkKey = noLinkKey;
    }

    /** The key of the cell's column. */
    public String getColKey() {
        return ((AbstractColumnDesc) getSource()).getKey();
    }
}
