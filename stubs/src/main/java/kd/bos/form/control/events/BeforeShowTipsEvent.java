// Stand-in for the host platform's BeforeShowTipsEvent: a control's tips about to show.
package kd.bos.form.control.events;

import java.util.EventObject;

public class BeforeShowTipsEvent extends EventObject {

    public BeforeShowTipsEvent(Object source) {
        super(source);
    }
}
