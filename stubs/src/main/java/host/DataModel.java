// The host stand-in's data model: holds a form's data entity; setValue fires propertyChanged on the form's plug-ins.
// The form json names the entries' fields ("entries": {"entry": ["field", ...]}) and the fields that refer to
// another entity ("refs": {"field": "entity"}); a reference set by id is read from the store, one set by a list of ids
// gets a row for each under fbasedataid. New entry rows take the form's "defaults" ({"field": value}) of their fields.
package host;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.mvc.form.FormView;

public final class DataModel extends AbstractFormDataModel {

    private final FormView view;
    private final DynamicObject dataEntity;
    private final Map<String, Integer> currentRows = new HashMap<>();
    private boolean initializing;
    private boolean changed;

    public DataModel(FormView view, DynamicObject dataEntity) {
        this.view = view;
        this.dataEntity = dataEntity;
    }

    @Override
    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    @Override
    public DynamicObject getDataEntity(boolean includeEntry) {
        return dataEntity;
    }

    @Override
    public Object getValue(String name) {
        String entry = entryOf(name);
        return entry == null ? dataEntity.get(name) : getValue(name, getEntryCurrentRowIndex(entry));
    }

    @Override
    public Object getValue(String name, int row) {
        String entry = entryOf(name);
        if (entry == null) {
            return dataEntity.get(name);
        }
        DynamicObject rowData = getEntryRowEntity(entry, row);
        return rowData == null ? null : rowData.get(name);
    }

    @Override
    public void setValue(String name, Object value) {
        String entry = entryOf(name);
        setValue(name, value, entry == null ? -1 : getEntryCurrentRowIndex(entry));
    }

    @Override
    public void setValue(String name, Object value, int row) {
        String entry = entryOf(name);
        DynamicObject target = entry == null ? dataEntity : getEntryRowEntity(entry, row);
        if (target == null) {
            return;
        }
        String refEntity = view.form.getJSONObject("refs") == null ? null : view.form.getJSONObject("refs").getString(name);
        Object newValue = refEntity != null && value != null && !(value instanceof DynamicObject)
                ? refValue(refEntity, value) : value;
        Object oldValue = target.get(name);
        target.set(name, newValue);
        if (Objects.equals(oldValue, newValue) || initializing) {
            return;
        }
        changed = true;
        PropertyChangedArgs args = new PropertyChangedArgs(() -> name,
                new ChangeData[]{new ChangeData(entry == null ? -1 : row, target, oldValue, newValue)});
        view.plugins.forEach(plugin -> plugin.propertyChanged(args));
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return dataEntity.getDynamicObjectCollection(entryKey);
    }

    @Override
    public int getEntryRowCount(String entryKey) {
        return getEntryEntity(entryKey).size();
    }

    @Override
    public DynamicObject getEntryRowEntity(String entryKey, int row) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        return row >= 0 && row < rows.size() ? rows.get(row) : null;
    }

    @Override
    public int getEntryCurrentRowIndex(String entryKey) {
        return Math.min(currentRows.getOrDefault(entryKey, 0), getEntryRowCount(entryKey) - 1);
    }

    /** The stand-in's own: the row that the user put the focus on. */
    public void setEntryCurrentRowIndex(String entryKey, int row) {
        currentRows.put(entryKey, row);
    }

    @Override
    public int createNewEntryRow(String entryKey) {
        getEntryEntity(entryKey).add(newEntryRow(entryKey));
        currentRows.put(entryKey, getEntryRowCount(entryKey) - 1);
        return getEntryRowCount(entryKey) - 1;
    }

    @Override
    public int[] batchCreateNewEntryRow(String entryKey, int count) {
        int[] rows = new int[count];
        for (int i = 0; i < count; i++) {
            rows[i] = createNewEntryRow(entryKey);
        }
        return rows;
    }

    @Override
    public void deleteEntryRows(String entryKey, int[] rows) {
        DynamicObjectCollection entry = getEntryEntity(entryKey);
        List<DynamicObject> removed = new ArrayList<>();
        for (int row : rows) {
            removed.add(entry.get(row));
        }
        removed.forEach(row -> entry.removeIf(one -> one == row));
    }

    @Override
    public void setDataChanged(boolean changed) {
        this.changed = changed;
    }

    /** The stand-in's own: whether the data changed since it was loaded or last marked unchanged. */
    public boolean isDataChanged() {
        return changed;
    }

    @Override
    public void beginInit() {
        initializing = true;
    }

    @Override
    public void endInit() {
        initializing = false;
    }

    private String entryOf(String field) {
        JSONObject entries = view.form.getJSONObject("entries");
        if (entries == null) {
            return null;
        }
        for (String entry : entries.keySet()) {
            JSONArray fields = entries.getJSONArray(entry);
            if (fields.contains(field)) {
                return entry;
            }
        }
        return null;
    }

    /** Creates a row for each row of the setter and sets its values, firing no change. */
    @Override
    public void batchCreateNewEntryRow(String entryKey, TableValueSetter setter) {
        boolean wasInitializing = initializing;
        initializing = true;
        for (Map<String, Object> values : setter.getRows()) {
            int row = createNewEntryRow(entryKey);
            values.forEach((field, value) -> setValue(field, value, row));
        }
        initializing = wasInitializing;
    }

    private Object refValue(String refEntity, Object value) {
        if (!(value instanceof List)) {
            return Store.current().find(refEntity, value);
        }
        MulBasedataDynamicObjectCollection picks = new MulBasedataDynamicObjectCollection();
        for (Object id : (List<?>) value) {
            DynamicObject pick = new DynamicObject();
            pick.set("fbasedataid", Store.current().find(refEntity, id));
            picks.add(pick);
        }
        return picks;
    }

    private DynamicObject newEntryRow(String entryKey) {
        DynamicObject row = new DynamicObject();
        JSONObject defaults = view.form.getJSONObject("defaults");
        JSONArray fields = view.form.getJSONObject("entries") == null ? null : view.form.getJSONObject("entries").getJSONArray(entryKey);
        if (defaults != null && fields != null) {
            defaults.forEach((field, value) -> {
                if (fields.contains(field)) {
                    row.set(field, value);
                }
            });
        }
        return row;
    }
}
