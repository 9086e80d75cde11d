// Stand-in for the host platform's AttachmentDownloadListener: told when a file of an attachment panel is downloaded.
package kd.bos.form.control.events;

public interface AttachmentDownloadListener {
}
