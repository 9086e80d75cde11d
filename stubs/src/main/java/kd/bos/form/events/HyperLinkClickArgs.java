// Stand-in for the host platform's HyperLinkClickArgs: a link clicked in a list cell, by field and row; a plug-in may cancel the default.
package kd.bos.form.events;

import java.util.EventObject;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.mvc.list.ListView;

public class HyperLinkClickArgs extends EventObject {

    private final String fieldName;
    private final int rowIndex;
    private boolean cancel;

    public HyperLinkClickArgs(Object source, String fieldName, int rowIndex) {
        super(source);
        this.fieldName = fieldName;
        this.rowIndex = rowIndex;
    }

    public String getFieldName() {
        return fieldName;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    /** The click with the row it was made in: the list's focused row. */
    public BillListHyperLinkClickEvent getHyperLinkClickEvent() {
        return new BillListHyperLinkClickEvent(getSource(), new ListSelectedRow(((ListView) getSource()).getFocusRowPkId()));
    }
}
