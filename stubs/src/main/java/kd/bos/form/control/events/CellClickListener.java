// Stand-in for the host platform's CellClickListener: told when a grid cell is clicked or double-clicked.
package kd.bos.form.control.events;

public interface CellClickListener {

    void cellClick(CellClickEvent e);

    void cellDoubleClick(CellClickEvent e);
}
