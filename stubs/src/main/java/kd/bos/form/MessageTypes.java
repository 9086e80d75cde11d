// Stand-in for the host platform's MessageTypes: the look of a message box.
package kd.bos.form;

public enum MessageTypes {
    Default, ImageWithText_m
}
