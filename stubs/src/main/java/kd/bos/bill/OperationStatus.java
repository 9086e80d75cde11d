// Stand-in for the host platform's OperationStatus: whether a form adds, edits or only shows its data.
package kd.bos.bill;

public enum OperationStatus {
    ADDNEW, EDIT, VIEW;

    /** The status's number: 0 add, 1 edit, 2 view. */
    public int getValue() {
        return ordinal();
    }
}
