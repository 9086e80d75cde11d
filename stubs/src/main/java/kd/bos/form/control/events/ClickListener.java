// Stand-in for the host platform's ClickListener: told when a control is clicked.
package kd.bos.form.control.events;

import java.util.EventObject;

public interface ClickListener {

    default void click(EventObject e) {
    }

    /** Told before the click; cancelling it keeps the click from the listeners. */
    default void beforeClick(BeforeClickEvent e) {
    }
}
