// Stand-in for the host platform's TabSelectListener: told when a tab page is selected.
package kd.bos.form.control.events;

public interface TabSelectListener {

    void tabSelected(TabSelectEvent e);
}
