// Stand-in for the host platform's AbstractFormDataModel: a form's data model that can create entry rows from a TableValueSetter.
package kd.bos.entity.datamodel;

public abstract class AbstractFormDataModel implements IDataModel {

    public abstract void batchCreateNewEntryRow(String entryKey, TableValueSetter setter);
}
