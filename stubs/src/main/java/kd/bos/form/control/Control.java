// Stand-in for the host platform's Control: a control of a form, by its key; click listeners are told of clicks.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.ClickListener;
import kd.bos.mvc.form.FormView;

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

    /** The stand-in's own: the statuses a control shows in, as bits, when its metadata does not say: every one. */
    public static final int ALL_STATUSES = 63;

    private int visibleIntegerVal = ALL_STATUSES;

    /** Whether a plug-in hid it on its view. */
    public boolean isInvisible() {
        return view instanceof FormView && Boolean.FALSE.equals(((FormView) view).visibility.get(key));
    }

    /** The statuses it shows in by its metadata, as bits; 0 when it shows in none. */
    public int getVisibleIntegerVal() {
        return visibleIntegerVal;
    }

    public void setVisibleIntegerVal(int visibleIntegerVal) {
        this.visibleIntegerVal = visibleIntegerVal;
    }

    public IDataModel getModel() {
        return view.getModel();
    }
}
