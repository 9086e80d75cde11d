/*
 * The arguments of the extension point that may change how a field change of a change-request
 * bill is shown: which field of which record, its value before and after the change, the value
 * shown, and whether the extension's value is to be used.
 */
package kd.sdk.hr.hspm.business.extpoint.file;

public class EmployeeBillEventArgs {

    /** Set by an extension that wants its value shown instead of the converted one. */
    public boolean useExtValue;

    private final String firstGroupNum;
    private final long dataId;
    private final String entityName;
    private final String fieldName;
    private final long entryId;
    private String before;
    private String after;
    private String value;

    /**
     * A change with both values, as an approval list shows it.
     */
    public EmployeeBillEventArgs(String firstGroupNum, long dataId, String entityName, String fieldName,
                                 String before, String after, long entryId) {
        this(firstGroupNum, dataId, entityName, fieldName, null, entryId);
        this.before = before;
        this.after = after;
    }

    /**
     * One side of a change, as a page that shows the value before or after it draws it.
     */
    public EmployeeBillEventArgs(String firstGroupNum, long dataId, String entityName, String fieldName,
                                 String value, long entryId) {
        this.firstGroupNum = firstGroupNum;
        this.dataId = dataId;
        this.entityName = entityName;
        this.fieldName = fieldName;
        this.value = value;
        this.entryId = entryId;
    }

    public String getFirstGroupNum() {
        return firstGroupNum;
    }

    public long getDataId() {
        return dataId;
    }

    public String getEntityName() {
        return entityName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public long getEntryId() {
        return entryId;
    }

    public String getBefore() {
        return before;
    }

    public void setBefore(String before) {
        this.before = before;
    }

    public String getAfter() {
        return after;
    }

    public void setAfter(String after) {
        this.after = after;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
