// Stand-in for the host platform's SubEntryGrid: the grid of a sub entry, showing the rows of the parent entry's current row.
package kd.bos.form.control;

public class SubEntryGrid extends EntryGrid {
}
