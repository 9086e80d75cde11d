// Stand-in for the host platform's FieldEdit: the control of a data field.
package kd.bos.form.field;

import kd.bos.form.control.Control;

public class FieldEdit extends Control {
}
