// Stand-in for the host platform's ProgressEvent: a tick of a running progress bar; a listener sets the progress to show.
package kd.bos.form.control.events;

import java.util.EventObject;

public class ProgressEvent extends EventObject {

    private Integer progress;

    public ProgressEvent(Object source) {
        super(source);
    }

    public Integer getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
