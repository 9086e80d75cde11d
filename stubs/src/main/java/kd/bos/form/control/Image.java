// Stand-in for the host platform's Image: a picture on a form; the address set is shown, tips listeners hear of its hover tips.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.TipsListener;
import kd.bos.mvc.form.FormView;

public class Image extends Control {

    private final List<TipsListener> tipsListeners = new ArrayList<>();

    public void setUrl(String url) {
        ((FormView) getView()).show("image " + getKey() + " = " + url);
    }

    public void addTipsListener(TipsListener listener) {
        tipsListeners.add(listener);
    }
}
