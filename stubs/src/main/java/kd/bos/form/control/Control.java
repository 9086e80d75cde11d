// Stand-in for the host platform's Control: a control of a form, by its key; click listeners are told of clicks.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.ClickListener;

public class Control {

    private String key;
    private IFormView view;
    private final List<ClickListener> clickListeners = new ArrayList<>();

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public IFormView getView() {
        return view;
    }

    public void setView(IFormView view) {
        this.view = view;
    }

    public void addClickListener(ClickListener listener) {
        clickListeners.add(listener);
    }

    /** The stand-in's own: a user's click, told to the click listeners unless one of them cancels it before. */
    public void fireClick() {
        BeforeClickEvent before = new BeforeClickEvent(this);
        clickListeners.forEach(listener -> listener.beforeClick(before));
        if (!before.isCancel()) {
            clickListeners.forEach(listener -> listener.click(new EventObject(this)));
        }
    }

    public IDataModel getModel() {
        return view.getModel();
    }
}
