// Stand-in for the host platform's EntryGrid: the grid of an entry (its key); the rows selected in it, row click listeners.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import host.DataModel;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;

public class EntryGrid extends Control {

    private int[] selectRows = new int[0];
    private final List<RowClickEventListener> rowClickListeners = new ArrayList<>();

    public String getEntryKey() {
        return getKey();
    }

    public int[] getSelectRows() {
        return selectRows;
    }

    /** Selects one row (none for a negative index), which becomes the entry's current row. */
    public void selectRows(int row) {
        selectRows(row < 0 ? new int[0] : new int[]{row}, row);
    }

    /** Selects the rows; the focus row becomes the entry's current row. */
    public void selectRows(int[] rows, int focusRow) {
        selectRows = rows.clone();
        if (focusRow >= 0) {
            ((DataModel) getModel()).setEntryCurrentRowIndex(getEntryKey(), focusRow);
        }
    }

    public EntryData getEntryData() {
        return new EntryData(getModel().getEntryEntity(getEntryKey()).toArray(new DynamicObject[0]));
    }

    public void addRowClickListener(RowClickEventListener listener) {
        rowClickListeners.add(listener);
    }

    /** The stand-in's own: a user clicks rows, which selects them and tells the row click listeners. */
    public void clickRows(int[] rows) {
        selectRows(rows, rows.length == 0 ? -1 : rows[0]);
        RowClickEvent event = new RowClickEvent(this, rows.length == 0 ? -1 : rows[0]);
        rowClickListeners.forEach(listener -> listener.entryRowClick(event));
    }
}
