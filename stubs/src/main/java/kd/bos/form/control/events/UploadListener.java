// Stand-in for the host platform's UploadListener: told of files uploaded to a control.
package kd.bos.form.control.events;

public interface UploadListener {
}
