// Stand-in for the host platform's ListRowClickListener: told of clicks on list rows.
package kd.bos.list.events;

public interface ListRowClickListener {
}
