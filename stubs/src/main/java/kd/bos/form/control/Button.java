// Stand-in for the host platform's Button: a button control; its click listeners are told of clicks; one that uploads tells its upload listeners, and stops when a listener sends the client "beforeUploadResult" with status 0.
package kd.bos.form.control;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.fileservice.FileServiceFactory;
import kd.bos.form.control.events.BeforeUploadEvent;
import kd.bos.form.control.events.UploadEvent;
import kd.bos.form.control.events.UploadListener;
import kd.bos.mvc.form.FormView;

public class Button extends Control {

    private final List<UploadListener> uploadListeners = new ArrayList<>();

    public void addUploadListener(UploadListener listener) {
        uploadListeners.add(listener);
    }

    /** The stand-in's own: the user uploads local files through the button; they go to the file service. */
    public void fireUpload(List<File> files) {
        FormView view = (FormView) getView();
        List<Map<String, Object>> infos = new ArrayList<>();
        for (File file : files) {
            Map<String, Object> info = new HashMap<>();
            info.put("name", file.getName());
            info.put("size", file.length());
            infos.add(info);
        }
        BeforeUploadEvent before = new BeforeUploadEvent(this, infos);
        uploadListeners.forEach(listener -> listener.beforeUpload(before));
        Object result = view.clientActions.remove("beforeUploadResult");
        if (result instanceof Map && Integer.valueOf(0).equals(((Map<?, ?>) result).get("status"))) {
            view.show("upload cancelled");
            return;
        }
        Object[] urls = new Object[files.size()];
        Object[] names = new Object[files.size()];
        for (int i = 0; i < files.size(); i++) {
            urls[i] = FileServiceFactory.getAttachmentFileService().store(files.get(i));
            names[i] = files.get(i).getName();
        }
        UploadEvent upload = new UploadEvent(this, urls, names);
        uploadListeners.forEach(listener -> listener.upload(upload));
        if (!upload.isCancel()) {
            uploadListeners.forEach(listener -> listener.afterUpload(upload));
        }
    }
}
