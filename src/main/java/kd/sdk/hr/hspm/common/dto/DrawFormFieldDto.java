/*
 * One field of a file view as a page draws it: its number, name, the simple class name of its
 * property, the page it comes from, its limits, choices and flags. The setters take the values of
 * a file view's field map as they are and give the dto back.
 */
package kd.sdk.hr.hspm.common.dto;

import java.util.List;

import kd.bos.metadata.entity.commonfield.ComboItem;

public class DrawFormFieldDto {

    private String field;
    private String name;
    private String classSimpleName;
    private String origPageId;
    private String baseEntityId;
    private Object maxSize;
    /**
     * Kept as Object with no cast, unlike the text fields, so a limit is held in whatever type the
     * field map gives it.
     */
    private Object minSize;
    /**
     * Counts, scales and precisions that are never set stay 0.
     */
    private int maxCount;
    private int scale;
    private int precision;
    /**
     * Boxed, so these three flags can stay null when no value is set, while the primitive flags
     * below default to false.
     */
    private Boolean lock;
    private Boolean mustInput;
    private Boolean isAudit;
    private boolean fireUptEvt;
    private boolean hasEmptyText;
    private List<ComboItem> comboItemList;

    public String getField() {
        return field;
    }

    public DrawFormFieldDto setField(Object field) {
        // The cast lets a raw map value in: null passes and leaves the number unset, but a value
        // that is not a String throws ClassCastException here.
        this.field = (String) field;
        return this;
    }

    public String getName() {
        return name;
    }

    public DrawFormFieldDto setName(Object name) {
        this.name = (String) name;
        return this;
    }

    public String getClassSimpleName() {
        return classSimpleName;
    }

    public DrawFormFieldDto setClassSimpleName(String classSimpleName) {
        this.classSimpleName = classSimpleName;
        return this;
    }

    public String getOrigPageId() {
        return origPageId;
    }

    public DrawFormFieldDto setOrigPageId(Object origPageId) {
        // Same cast as setField: a page id that is not a String throws ClassCastException, and
        // null is kept.
        this.origPageId = (String) origPageId;
        return this;
    }

    public DrawFormFieldDto setBaseEntityId(Object baseEntityId) {
        // Same cast again, so only a String or null can be set as the base entity id.
        this.baseEntityId = (String) baseEntityId;
        return this;
    }

    public DrawFormFieldDto setMaxSize(Object maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public DrawFormFieldDto setMinSize(Object minSize) {
        this.minSize = minSize;
        return this;
    }

    public DrawFormFieldDto setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public DrawFormFieldDto setScale(int scale) {
        this.scale = scale;
        return this;
    }

    public DrawFormFieldDto setPrecision(int precision) {
        this.precision = precision;
        return this;
    }

    public DrawFormFieldDto setLock(Boolean lock) {
        this.lock = lock;
        return this;
    }

    public DrawFormFieldDto setMustInput(Boolean mustInput) {
        this.mustInput = mustInput;
        return this;
    }

    public DrawFormFieldDto setIsAudit(Boolean isAudit) {
        this.isAudit = isAudit;
        return this;
    }

    public DrawFormFieldDto setFireUptEvt(boolean fireUptEvt) {
        this.fireUptEvt = fireUptEvt;
        return this;
    }

    public DrawFormFieldDto setHasEmptyText(boolean hasEmptyText) {
        this.hasEmptyText = hasEmptyText;
        return this;
    }

    /**
     * The list is held by reference, not copied, so later changes the caller makes to it show
     * through this dto.
     */
    public DrawFormFieldDto setComboItemList(List<ComboItem> comboItemList) {
        this.comboItemList = comboItemList;
        return this;
    }
}
