// Stand-in for the host platform's AttachmentEdit: the control of an attachment field; an upload keeps the file in a temp folder, opening its upload view for an entry row is shown.
package kd.bos.form.field;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.property.AttachmentProp;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeAttachmentUploadEvent;
import kd.bos.form.control.events.BeforeAttachmentUploadListener;
import kd.bos.mvc.form.FormView;

public class AttachmentEdit extends Control {

    private static Path folder;
    private final AttachmentProp property = new AttachmentProp();
    private final List<BeforeAttachmentUploadListener> beforeUploadListeners = new ArrayList<>();

    public void addBeforeUploadListener(BeforeAttachmentUploadListener listener) {
        beforeUploadListeners.add(listener);
    }

    public AttachmentProp getProperty() {
        return property;
    }

    /**
     * The stand-in's own: a user uploads a file to the field (in the entry row given, -1 for a header field). The
     * listeners are told first; a field that holds its most files refuses it. The file is copied to a temp folder and
     * recorded as a bd_attachment row (name, url), which the field's value gets as one more row under fbasedataid.
     * With no file ("none") the user removes every file.
     */
    public void upload(String file, int row) throws IOException {
        DynamicObjectCollection old = (DynamicObjectCollection) (row < 0 ? getModel().getValue(getKey()) : getModel().getValue(getKey(), row));
        DynamicObjectCollection files = new DynamicObjectCollection();
        if (!"none".equals(file)) {
            beforeUploadListeners.forEach(listener -> listener.beforeAttachmentUpload(new BeforeAttachmentUploadEvent(this)));
            if (old != null && property.getMaxAtmCount() > 0 && old.size() >= property.getMaxAtmCount()) {
                getView().showErrorNotification("最多只能上传" + property.getMaxAtmCount() + "个附件。");
                return;
            }
            if (folder == null) {
                folder = Files.createTempDirectory("attachments");
            }
            Path kept = Files.copy(Paths.get(file), folder.resolve(System.nanoTime() + "-" + Paths.get(file).getFileName()),
                    StandardCopyOption.REPLACE_EXISTING);
            DynamicObject attachment = new DynamicObject();
            attachment.set("name", Paths.get(file).getFileName().toString());
            attachment.set("url", kept.toUri().toString());
            Store.current().save("bd_attachment", attachment);
            if (old != null) {
                files.addAll(old);
            }
            files.addNew().set("fbasedataid", attachment);
        }
        if (row < 0) {
            getModel().setValue(getKey(), files);
        } else {
            getModel().setValue(getKey(), files, row);
        }
    }

    public void openEntryUploadView(int row, boolean readOnly) {
        ((FormView) getView()).show("upload view " + getKey() + " row " + row + (readOnly ? " read-only" : ""));
    }
}
