// Stand-in for the host platform's AttachmentPanel: a panel of attachment files.
package kd.bos.form.control;

import kd.bos.form.control.events.AttachmentDownloadListener;

public class AttachmentPanel extends Control {

    private final java.util.List<AttachmentDownloadListener> downloadListeners = new java.util.ArrayList<>();

    public void addDownloadListener(AttachmentDownloadListener listener) {
        downloadListeners.add(listener);
    }
}
