// Stand-in for the host platform's BeforeShowEmbedFormEvent: an embedded form about to show; its parameter may be changed or the show cancelled.
package kd.bos.form.control.embedform;

import java.util.EventObject;

import kd.bos.form.FormShowParameter;

public class BeforeShowEmbedFormEvent extends EventObject {

    private FormShowParameter showParameter;
    private boolean cancel;

    public BeforeShowEmbedFormEvent(EmbedForm source, FormShowParameter showParameter) {
        super(source);
        this.showParameter = showParameter;
    }

    public FormShowParameter getShowParameter() {
        return showParameter;
    }

    public void setShowParameter(FormShowParameter showParameter) {
        this.showParameter = showParameter;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
