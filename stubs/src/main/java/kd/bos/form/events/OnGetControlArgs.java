// Stand-in for the host platform's OnGetControlArgs: a view looks up a control by key; a plug-in may hand another.
package kd.bos.form.events;

import java.util.EventObject;

import kd.bos.form.control.Control;

public class OnGetControlArgs extends EventObject {

    private final String key;
    private Control control;

    /** A look-up of a control the view has none for yet. */
    public OnGetControlArgs(Object source, String key) {
        this(source, key, null);
    }

    public OnGetControlArgs(Object source, String key, Control control) {
        super(source);
        this.key = key;
        this.control = control;
    }

    public String getKey() {
        return key;
    }

    public Control getControl() {
        return control;
    }

    public void setControl(Control control) {
        this.control = control;
    }
}
