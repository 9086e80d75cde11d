// Stand-in for the host platform's BasedataEdit: a reference field whose picker lists the rows of the entity that the form json's "refs" names for it.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import host.Store;
import kd.bos.form.control.Control;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;

public class BasedataEdit extends Control {

    private final List<BeforeF7SelectListener> beforeF7SelectListeners = new ArrayList<>();

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        beforeF7SelectListeners.add(listener);
    }

    /** The stand-in's own: the user opens the picker; the listeners narrow it, and the ids of the rows it offers are shown. */
    public void fireBeforeF7Select() {
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(this, this::getKey);
        beforeF7SelectListeners.forEach(listener -> listener.beforeF7Select(event));
        FormView view = (FormView) getView();
        String entity = view.form.getJSONObject("refs").getString(getKey());
        view.show("f7 " + getKey() + " lists " + entity + " " + Store.current().query(entity, event.getCustomQFilters().toArray(new QFilter[0]))
                .stream().map(row -> String.valueOf(row.getPkValue())).collect(Collectors.joining(", ", "[", "]")));
    }
}
