// Stand-in for the host platform's ProgressBar: ticks its progress listeners while it runs; what it shows is printed.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.ProgressEvent;
import kd.bos.form.control.events.ProgresssListener;
import kd.bos.mvc.form.FormView;

public class ProgressBar extends Control {

    private final List<ProgresssListener> listeners = new ArrayList<>();
    private boolean running;

    public void addProgressListener(ProgresssListener listener) {
        listeners.add(listener);
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
        ((FormView) getView()).show("progress " + getKey() + " stopped");
    }

    public void setPercent(int percent) {
        ((FormView) getView()).show("progress " + getKey() + " = " + percent);
    }

    /** The stand-in's own: one tick of the client's timer; a bar that does not run does not tick. */
    public void fireProgress() {
        if (!running) {
            ((FormView) getView()).show("progress " + getKey() + " does not run");
            return;
        }
        ProgressEvent event = new ProgressEvent(this);
        listeners.forEach(listener -> listener.onProgress(event));
        if (event.getProgress() != null) {
            setPercent(event.getProgress());
        }
    }
}
