// Stand-in for the host platform's RowClickEventListener: told when an entry grid row is clicked.
package kd.bos.form.control.events;

public interface RowClickEventListener {

    void entryRowClick(RowClickEvent evt);
}
