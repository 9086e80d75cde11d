// The host stand-in's data model: holds a form's data entity; setValue fires propertyChanged on the form's plug-ins.
// The form json names the entries' fields ("entries": {"entry": ["field", ...]}) and the fields that refer to
// another entity ("refs": {"field": "entity"}); a reference set by id is read from the store.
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
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.mvc.form.FormView;

public final class DataModel implements IDataModel {

    private final FormView view;
    private final DynamicObject dataEntity;
    private final Map<String, Integer> currentRows = new HashMap<>();
    private boolean initializing;
    private boolean changed;

    public DataModel(FormView view, DynamicObject dataEntity) {
        this.view = view;
        this.dataEntity = dataEntity;
        kd.bos.entity.MainEntityType type = new kd.bos.entity.MainEntityType(view.getEntityId());
        if (view.form.getJSONObject("refs") != null) {
            view.form.getJSONObject("refs").forEach((field, entity) -> type.getRefs().put(field, (String) entity));
        }
        dataEntity.setDataEntityType(type);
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
        Object newValue = refEntity != null && value instanceof List ? multiRef(refEntity, (List<?>) value)
                : refEntity != null && value != null && !(value instanceof DynamicObject) ? Store.current().find(refEntity, value) : value;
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
        getEntryEntity(entryKey).add(new DynamicObject());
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

    @Override
    public void deleteEntryData(String entryKey) {
        getEntryEntity(entryKey).clear();
    }

    @Override
    public void updateCache() {
    }

    /** A multi base-data value set by a list of ids: a row per id, holding the store's row under "fbasedataid". */
    private static DynamicObjectCollection multiRef(String refEntity, List<?> ids) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        ids.forEach(id -> rows.addNew().set("fbasedataid", Store.current().find(refEntity, id)));
        return rows;
    }
}
