// Stand-in for the host platform's MessageBoxResult: the button that answered a message box.
package kd.bos.form;

public enum MessageBoxResult {
    Yes, No, OK, Cancel;

    public int getValue() {
        return ordinal();
    }
}
