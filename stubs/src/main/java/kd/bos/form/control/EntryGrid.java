// Stand-in for the host platform's EntryGrid: the grid of the entry with the same key: binding shows its rows; the rows selected in it; cell click, row click and bind listeners.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import host.DataModel;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.RowDataEntity;
import kd.bos.form.control.events.CellClickEvent;
import kd.bos.form.control.events.CellClickListener;
import kd.bos.form.control.events.EntryGridBindDataEvent;
import kd.bos.form.control.events.EntryGridBindDataListener;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.mvc.form.FormView;

public class EntryGrid extends AbstractGrid {

    private final List<EntryGridBindDataListener> bindListeners = new ArrayList<>();
    private final List<CellClickListener> cellClickListeners = new ArrayList<>();
    private int[] selectRows = new int[0];
    private final List<RowClickEventListener> rowClickListeners = new ArrayList<>();

    public void addDataBindListener(EntryGridBindDataListener listener) {
        bindListeners.add(listener);
    }

    public void addCellClickListener(CellClickListener listener) {
        cellClickListeners.add(listener);
    }

    /** The stand-in's own: shows the entry's rows, then tells the bind listeners. */
    public void bindData() {
        DynamicObjectCollection entry = getView().getModel().getEntryEntity(getKey());
        ((FormView) getView()).show("grid " + getKey() + ": " + entry.size() + " rows");
        List<RowDataEntity> rows = new ArrayList<>();
        for (int i = 0; i < entry.size(); i++) {
            ((FormView) getView()).show("  " + i + ": " + entry.get(i));
            rows.add(new RowDataEntity(i, entry.get(i)));
        }
        EntryGridBindDataEvent event = new EntryGridBindDataEvent(this, rows);
        bindListeners.forEach(listener -> listener.entryGridBindData(event));
    }

    /** The stand-in's own: a user's click on a cell. */
    public void fireCellClick(String fieldKey, int row) {
        CellClickEvent event = new CellClickEvent(this, fieldKey, row);
        cellClickListeners.forEach(listener -> listener.cellClick(event));
    }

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
