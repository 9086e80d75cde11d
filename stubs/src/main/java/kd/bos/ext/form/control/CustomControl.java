// Stand-in for the host platform's extended CustomControl: a control drawn by client code; the data sent to it is shown.
package kd.bos.ext.form.control;

public class CustomControl extends kd.bos.form.control.CustomControl {
}
