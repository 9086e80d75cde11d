// Stand-in for the host platform's BasedataEdit: a reference field whose picker (F7) lists the rows of the entity that the form json's "refs" names for it, narrowed by the filters its before-F7 listeners set.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import host.Store;
import kd.bos.form.control.Control;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;

public class BasedataEdit extends Control {

    private final List<BeforeF7SelectListener> beforeF7SelectListeners = new ArrayList<>();

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        beforeF7SelectListeners.add(listener);
    }

    /**
     * The stand-in's own: the user opens the picker, a lookup list (bos_listf7) of the referred entity; the listeners
     * narrow it, through its list filter or the event's filters; the ids of the rows it offers and its show parameter are shown.
     */
    public void fireBeforeF7Select() {
        FormView view = (FormView) getView();
        String entity = view.form.getJSONObject("refs") == null ? null : view.form.getJSONObject("refs").getString(getKey());
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId("bos_listf7");
        parameter.setBillFormId(entity);
        parameter.setLookUp(true);
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(this, this::getKey, parameter);
        beforeF7SelectListeners.forEach(listener -> listener.beforeF7Select(event));
        List<QFilter> filters = new ArrayList<>(parameter.getListFilterParameter().getQFilters());
        filters.addAll(event.getCustomQFilters());
        view.show("f7 " + getKey() + " lists " + entity + " " + Store.current().query(entity, filters.toArray(new QFilter[0]))
                .stream().map(row -> String.valueOf(row.getPkValue())).collect(Collectors.joining(", ", "[", "]")) + ": " + parameter);
    }
}
