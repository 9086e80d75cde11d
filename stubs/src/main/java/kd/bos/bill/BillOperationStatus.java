// Stand-in for the host platform's BillOperationStatus: the state a bill is opened in.
package kd.bos.bill;

public enum BillOperationStatus {
    ADDNEW, EDIT, VIEW
}
