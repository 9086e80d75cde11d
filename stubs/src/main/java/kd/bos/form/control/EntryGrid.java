// Stand-in for the host platform's EntryGrid: the grid of an entry; the row with the focus ("row <entry> <index>") is the selected one.
package kd.bos.form.control;

public class EntryGrid extends Control {

    public int[] getSelectRows() {
        int row = getView().getModel().getEntryCurrentRowIndex(getKey());
        return row < 0 ? new int[0] : new int[]{row};
    }
}
