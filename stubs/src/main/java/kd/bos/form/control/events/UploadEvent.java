// Stand-in for the host platform's UploadEvent: files uploaded, by their urls and names; a listener may cancel the default handling.
package kd.bos.form.control.events;

import java.util.EventObject;

public class UploadEvent extends EventObject {

    private final Object[] urls;
    private final Object[] names;
    private boolean cancel;
    private String cancelMsg;

    public UploadEvent(Object source, Object[] urls, Object[] names) {
        super(source);
        this.urls = urls;
        this.names = names;
    }

    public Object[] getUrls() {
        return urls;
    }

    public Object[] getNames() {
        return names;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public String getCancelMsg() {
        return cancelMsg;
    }
}
