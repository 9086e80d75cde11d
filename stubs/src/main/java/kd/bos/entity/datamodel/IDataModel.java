// Stand-in for the host platform's IDataModel: a form's data: its data entity, field values and entry rows.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.MainEntityType;

public interface IDataModel {

    DynamicObject getDataEntity();

    DynamicObject getDataEntity(boolean includeEntry);

    Object getValue(String name);

    Object getValue(String name, int row);

    void setValue(String name, Object value);

    void setValue(String name, Object value, int row);

    DynamicObjectCollection getEntryEntity(String entryKey);

    int getEntryRowCount(String entryKey);

    DynamicObject getEntryRowEntity(String entryKey, int row);

    int getEntryCurrentRowIndex(String entryKey);

    int createNewEntryRow(String entryKey);

    int[] batchCreateNewEntryRow(String entryKey, int count);

    void deleteEntryRows(String entryKey, int[] rows);

    void setDataChanged(boolean changed);

    void beginInit();

    void endInit();

    MainEntityType getDataEntityType();

    boolean getDataChanged();

    void moveEntryRowsUp(String entryKey, int[] rows);

    void moveEntryRowsDown(String entryKey, int[] rows);

    void updateCache();

    void updateEntryCache(DynamicObjectCollection rows);

    /** A variable of the model's context; the stand-in's model does not use it. */
    default void putContextVariable(String name, Object value) {
    }

    void deleteEntryData(String entryKey);
}
