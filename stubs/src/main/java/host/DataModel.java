// The host stand-in's data model: holds a form's data entity; setValue fires propertyChanged on the form's plug-ins. The form json names the entries' fields ("entries": {"entry": ["field", ...]}) and the fields that refer to another entity ("refs": {"field": "entity"}); a reference set by id is read from the store. An entry named among the fields of another entry is a sub entry: its rows are those of the parent entry's current row. Fields named under "booleans" read and take true/false only, false when not set; those under "locales" are multilingual texts (a text or a language map) held as OrmLocaleValue, whose change hands the plug-ins the language rows. A reference set by a list of ids gets a row for each under fbasedataid. New entry rows take the form's "defaults" ({"field": value}) of their fields. Fields named under "dates" take a number as its time in milliseconds, as the host turns such a value into a date.
package host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleDynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.exception.KDBizException;
import kd.bos.entity.MainEntityType;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.entity.datamodel.events.BeforeDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.SubEntryProp;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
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
        dataEntity.setEntityName(view.getEntityId());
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
        return entry == null ? typedValue(name, dataEntity.get(name)) : getValue(name, getEntryCurrentRowIndex(entry));
    }

    @Override
    public Object getValue(String name, int row) {
        String entry = entryOf(name);
        if (entry == null) {
            return typedValue(name, dataEntity.get(name));
        }
        DynamicObject rowData = getEntryRowEntity(entry, row);
        return rowData == null ? null : typedValue(name, rowData.get(name));
    }

    @Override
    public void setValue(String name, Object value) {
        String entry = entryOf(name);
        setValue(name, value, entry == null ? -1 : getEntryCurrentRowIndex(entry));
    }

    @Override
    public void setValue(String name, Object given, int row) {
        Object value = typedValue(name, given);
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
        PropertyChangedArgs args = new PropertyChangedArgs(() -> name, new ChangeData[]{
                new ChangeData(entry == null ? -1 : row, target, changeValue(name, oldValue), changeValue(name, newValue))});
        view.plugins.forEach(plugin -> plugin.propertyChanged(args));
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        String parent = entryOf(entryKey);
        DynamicObjectCollection rows;
        if (parent == null) {
            rows = dataEntity.getDynamicObjectCollection(entryKey);
        } else {
            DynamicObject parentRow = getEntryRowEntity(parent, getEntryCurrentRowIndex(parent));
            rows = parentRow == null ? new DynamicObjectCollection() : parentRow.getDynamicObjectCollection(entryKey);
        }
        JSONObject entries = view.form.getJSONObject("entries");
        if (entries == null || !entries.containsKey(entryKey)) {
            return rows;
        }
        rows.typed(entryType(entryKey));
        // a multilingual field of a row holds its value as the host does, an OrmLocaleValue (empty when none)
        for (Object field : entries.getJSONArray(entryKey)) {
            if (isLocale((String) field)) {
                rows.forEach(one -> one.getLocaleString((String) field));
            }
        }
        return rows;
    }

    private boolean isLocale(String field) {
        return view.form.getJSONArray("locales") != null && view.form.getJSONArray("locales").contains(field);
    }

    /** A multilingual field's change comes as its language rows, as the host hands it. */
    private Object changeValue(String name, Object value) {
        return isLocale(name) && value instanceof ILocaleString ? LocaleDynamicObjectCollection.of(name, (ILocaleString) value) : value;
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
        applyDefaults(entryKey, getEntryEntity(entryKey).addNew());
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

    /** Tells the plug-ins first (beforeDeleteRow), then deletes the rows. */
    @Override
    public void deleteEntryRows(String entryKey, int[] rows) {
        BeforeDeleteRowEventArgs before = new BeforeDeleteRowEventArgs(rows);
        view.plugins.forEach(plugin -> plugin.beforeDeleteRow(before));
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

    private final Map<String, DynamicObjectType> types = new HashMap<>();
    private MainEntityType mainType;

    /** The type of the data entity: its entity's from the store's "bos_entityobject" rows, else one where any field name is a property. */
    @Override
    public MainEntityType getDataEntityType() {
        if (mainType == null) {
            try {
                mainType = EntityMetadataCache.getDataEntityType(view.getEntityId());
            } catch (KDBizException e) {
                mainType = new MainEntityType(view.getEntityId());
            }
        }
        return mainType;
    }

    @Override
    public boolean getDataChanged() {
        return changed;
    }

    /** Moves the rows one up together (a row at the top, or under one that cannot move, stays); the grid selects them where they went. */
    @Override
    public void moveEntryRowsUp(String entryKey, int[] rows) {
        moveEntryRows(entryKey, rows, -1);
    }

    @Override
    public void moveEntryRowsDown(String entryKey, int[] rows) {
        moveEntryRows(entryKey, rows, 1);
    }

    /** The stand-in's model holds no cache apart from its data, so there is nothing to update. */
    @Override
    public void updateCache() {
    }

    @Override
    public void updateEntryCache(DynamicObjectCollection rows) {
    }

    private void moveEntryRows(String entryKey, int[] rows, int step) {
        DynamicObjectCollection entry = getEntryEntity(entryKey);
        int[] sorted = rows.clone();
        Arrays.sort(sorted);
        int[] moved = new int[sorted.length];
        int bound = step < 0 ? 0 : entry.size() - 1;
        for (int k = 0; k < sorted.length; k++) {
            int i = step < 0 ? k : sorted.length - 1 - k;
            int row = sorted[i];
            if (row != bound && row >= 0 && row < entry.size()) {
                Collections.swap(entry, row, row + step);
                moved[i] = row + step;
            } else {
                moved[i] = row;
                bound = row - step;
            }
        }
        Control grid = view.getControl(entryKey);
        if (grid instanceof EntryGrid && moved.length > 0) {
            ((EntryGrid) grid).selectRows(moved, moved[0]);
        }
    }

    /** An entry's row type from the form json: its fields, and a sub-entry property for each entry named among them. */
    private DynamicObjectType entryType(String entryKey) {
        DynamicObjectType type = types.get(entryKey);
        if (type == null) {
            type = new DynamicObjectType(entryKey);
            types.put(entryKey, type);
            JSONObject entries = view.form.getJSONObject("entries");
            for (Object field : entries.getJSONArray(entryKey)) {
                String name = (String) field;
                int ordinal = type.getProperties().size();
                type.getProperties().add(entries.containsKey(name) ? new SubEntryProp(name, ordinal, entryType(name))
                        : view.form.getJSONArray("booleans") != null && view.form.getJSONArray("booleans").contains(name)
                        ? new DynamicSimpleProperty(name, Boolean.class, Boolean.FALSE) : new DynamicProperty(name, ordinal));
            }
        }
        return type;
    }

    private Object typedValue(String name, Object given) {
        Object value = dateValue(name, given);
        if (isLocale(name) && value != null && !(value instanceof ILocaleString)) {
            DynamicObject holder = new DynamicObject();
            holder.set(name, value);
            return holder.getLocaleString(name);
        }
        JSONArray booleans = view.form.getJSONArray("booleans");
        if (booleans == null || !booleans.contains(name) || value instanceof Boolean) {
            return value;
        }
        return value != null && Boolean.parseBoolean(value.toString());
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
        if (value instanceof Object[]) {
            return refValue(refEntity, Arrays.asList((Object[]) value));
        }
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

    private void applyDefaults(String entryKey, DynamicObject row) {
        JSONObject defaults = view.form.getJSONObject("defaults");
        JSONArray fields = view.form.getJSONObject("entries") == null ? null : view.form.getJSONObject("entries").getJSONArray(entryKey);
        if (defaults != null && fields != null) {
            defaults.forEach((field, value) -> {
                if (fields.contains(field)) {
                    row.set(field, value);
                }
            });
        }
    }

    @Override
    public void deleteEntryData(String entryKey) {
        getEntryEntity(entryKey).clear();
    }

    private Object dateValue(String name, Object value) {
        JSONArray dates = view.form.getJSONArray("dates");
        return dates != null && dates.contains(name) && value instanceof Number ? new java.util.Date(((Number) value).longValue()) : value;
    }
}
