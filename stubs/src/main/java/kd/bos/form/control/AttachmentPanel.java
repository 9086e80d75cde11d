// Stand-in for the host platform's AttachmentPanel: a panel of attachment files; upload listeners are told of files uploaded or removed.
package kd.bos.form.control;

import kd.bos.form.control.events.AttachmentDownloadListener;

public class AttachmentPanel extends Control {

    private final java.util.List<AttachmentDownloadListener> downloadListeners = new java.util.ArrayList<>();

    public void addDownloadListener(AttachmentDownloadListener listener) {
        downloadListeners.add(listener);
    }

    private final java.util.List<kd.bos.form.control.events.UploadListener> uploadListeners = new java.util.ArrayList<>();

    public void addUploadListener(kd.bos.form.control.events.UploadListener listener) {
        uploadListeners.add(listener);
    }

    /** The stand-in's own: a user uploads files (their urls) to the panel, or removes them; the upload listeners are told. */
    public void fireUpload(boolean upload, Object[] urls) {
        kd.bos.form.control.events.UploadEvent event = new kd.bos.form.control.events.UploadEvent(this, urls, urls);
        uploadListeners.forEach(listener -> {
            if (upload) {
                listener.afterUpload(event);
            } else {
                listener.remove(event);
            }
        });
    }
}
