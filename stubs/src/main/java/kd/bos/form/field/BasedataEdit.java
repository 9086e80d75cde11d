// Stand-in for the host platform's BasedataEdit: a base-data field; its lookup (F7) lists the rows of the entity the form json's
// "refs" names for it, narrowed by the filters its before-F7 listeners set.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.Control;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;

public class BasedataEdit extends Control {

    private final List<BeforeF7SelectListener> listeners = new ArrayList<>();

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        listeners.add(listener);
    }

    /** The stand-in's own: the user opens the lookup; the rows it lists are shown. */
    public void fireF7() {
        FormView view = (FormView) getView();
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId("bos_listf7");
        parameter.setBillFormId(view.form.getJSONObject("refs") == null ? null : view.form.getJSONObject("refs").getString(getKey()));
        parameter.setLookUp(true);
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(this, this::getKey, parameter);
        listeners.forEach(listener -> listener.beforeF7Select(event));
        List<DynamicObject> rows = Store.current().query(parameter.getBillFormId(),
                parameter.getListFilterParameter().getQFilters().toArray(new QFilter[0]));
        view.show("f7 " + getKey() + ": " + parameter + "; " + rows.size() + " rows");
        rows.forEach(row -> view.show("  " + row));
    }
}
