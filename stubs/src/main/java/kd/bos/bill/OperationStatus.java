// Stand-in for the host platform's OperationStatus: whether a form adds, edits or only shows its data.
package kd.bos.bill;

public enum OperationStatus {
    ADDNEW, EDIT, VIEW
}
