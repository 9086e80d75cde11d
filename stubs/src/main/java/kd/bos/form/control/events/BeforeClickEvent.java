// Stand-in for the host platform's BeforeClickEvent: a control (the source) about to be clicked.
package kd.bos.form.control.events;

import java.util.EventObject;

public class BeforeClickEvent extends EventObject {

    public BeforeClickEvent(Object source) {
        super(source);
    }
}
