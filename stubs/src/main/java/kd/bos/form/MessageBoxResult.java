// Stand-in for the host platform's MessageBoxResult: the button that answered a message box.
package kd.bos.form;

public enum MessageBoxResult {
    Yes, No, OK, Cancel;

    /** The button's number. */
    public int getValue() {
        return this == OK ? 1 : this == Cancel ? 2 : this == Yes ? 6 : 7;
    }
}
