// Stand-in for the host platform's ListRowClickEvent: a click on a list row, with the selected rows and the row clicked; a plug-in may cancel what the list does next.
package kd.bos.list.events;

import java.util.EventObject;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;

public class ListRowClickEvent extends EventObject {

    private final ListSelectedRowCollection listSelectedRowCollection;
    private final ListSelectedRow currentListSelectedRow;
    private boolean cancel;

    public ListRowClickEvent(Object source, ListSelectedRowCollection listSelectedRowCollection, ListSelectedRow currentListSelectedRow) {
        super(source);
        this.listSelectedRowCollection = listSelectedRowCollection;
        this.currentListSelectedRow = currentListSelectedRow;
    }

    public ListRowClickEvent(Object source, ListSelectedRow currentListSelectedRow) {
        this(source, null, currentListSelectedRow);
    }

    public ListSelectedRowCollection getListSelectedRowCollection() {
        return listSelectedRowCollection;
    }

    public ListSelectedRow getCurrentListSelectedRow() {
        return currentListSelectedRow;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
