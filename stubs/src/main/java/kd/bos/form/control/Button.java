// Stand-in for the host platform's Button: a button control; its click listeners are told of clicks.
package kd.bos.form.control;

public class Button extends Control {
}
