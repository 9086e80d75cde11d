// Stand-in for the host platform's EntryGrid: the grid of the entry with the same key; binding shows its rows.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.RowDataEntity;
import kd.bos.form.control.events.CellClickEvent;
import kd.bos.form.control.events.CellClickListener;
import kd.bos.form.control.events.EntryGridBindDataEvent;
import kd.bos.form.control.events.EntryGridBindDataListener;
import kd.bos.mvc.form.FormView;

public class EntryGrid extends AbstractGrid {

    private final List<EntryGridBindDataListener> bindListeners = new ArrayList<>();
    private final List<CellClickListener> cellClickListeners = new ArrayList<>();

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
}
