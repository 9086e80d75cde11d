/*
 * Shows one change-record entry as a field-by-field diff in the entryentity grid, with operation,
 * field, old value and new value columns. Before binding, it loads the entry named by the id
 * custom parameter and deserializes its before and after JSON snapshots according to the change
 * mode. It then writes one grid row per plain field and one per sub-entry row, and deletes the
 * rows whose old and new text match. All values become display text through
 * getDynamicObjectValueForString, which getEntryRowValue also uses to render whole sub-entry rows.
 * When the grid binds, each row's op cell is colored according to its label.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.datamodel.RowDataEntity;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulComboProp;
import kd.bos.entity.report.CellStyle;
import kd.bos.exception.KDBizException;
import kd.bos.form.control.AbstractGrid;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.EntryGridBindDataEvent;
import kd.bos.form.control.events.EntryGridBindDataListener;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.util.hpfs.chgrecord.serialization.CustomDynamicObjectJsonSerializer;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.hrmp.hrpi.business.domain.chgrecord.service.IChgRecordDomainService;
import kd.hrmp.hrpi.business.domain.chgrecord.service.IChgRecordEntryDomainService;

/**
 * The plugin registers itself as the grid's bind listener in initialize, so entryGridBindData runs
 * for the entryentity grid on every bind.
 */
public final class ChgRecordDetailPlugin extends HRDataBaseEdit implements EntryGridBindDataListener {
    private static final Log LOGGER = LogFactory.getLog(ChgRecordDetailPlugin.class);
    private static final String RED_COLOR = "#E1453E";
    private static final String GREEN_COLOR = "#26B175";
    private static final String BLUE_COLOR = "#55A0F5";
    private static final String ENTRY_ENTITY = "entryentity";
    private static final String COL_OP = "op";
    private static final String COL_FIELD = "field";
    private static final String COL_OLD_VALUE = "oldvalue";
    private static final String COL_NEW_VALUE = "newvalue";
    /**
     * Property names that filterProperties drops so they never appear as diff rows, on top of id,
     * names ending in _id and multilanguagetext.
     */
    private static final List<String> INVISIABLE_FIELDS = Collections.singletonList("modifyexceptional");

    @Override
    public void initialize() {
        EntryGrid grid = this.getView().getControl("entryentity");
        // Registering here, before any data is bound, ensures entryGridBindData is called when the
        // grid's rows are bound.
        grid.addDataBindListener(this);
    }

    @Override
    public void beforeBindData(EventObject evt) {
        // The entry id arrives as a custom show parameter; without it no diff is built and the
        // grid keeps whatever rows the model already has.
        Object pkId = this.getView().getFormShowParameter().getCustomParam("id");
        if (pkId != null) {
            // Only the fields the diff needs are loaded: chgentity supplies the entity number the
            // snapshots are parsed against, and chgrecord supplies the parent record.
            DynamicObject dy = IChgRecordEntryDomainService.getInstance().loadOne("id,chgmode,databefore_tag,dataafter_tag,chgentity,chgrecord", pkId);
            String changeMode = dy.getString("chgmode");
            this.setChangeInfoEntry(changeMode, dy);
        }

    }

    @Override
    public void entryGridBindData(EntryGridBindDataEvent evt) {
        // Styles are built for the rows passed to this bind event, with i as the row's position
        // within that list.
        List<RowDataEntity> row = evt.getRows();
        List<CellStyle> cellStyleList = Lists.newArrayListWithExpectedSize(row.size());
        AbstractGrid grid = this.getView().getControl("entryentity");

        for (int i = 0; i < row.size(); ++i) {
            // The op cell holds the localized label that setChangeInfoEntry wrote through
            // getOpName, so the same resource keys must be used in both places; rows with the add
            // label get green text.
            if (ResManager.loadKDString("● 新增", "ChgRecordDetailPlugin_0", "hr-hspm-formplugin", new Object[0]).equals(row.get(i).getDataEntity().get("op"))) {
                CellStyle cellStyle = new CellStyle();
                cellStyle.setRow(i);
                cellStyle.setForeColor(GREEN_COLOR);
                cellStyle.setFieldKey("op");
                cellStyle.setStyles();
                cellStyleList.add(cellStyle);
            } else if (ResManager.loadKDString("● 删除", "ChgRecordDetailPlugin_1", "hr-hspm-formplugin", new Object[0]).equals(row.get(i).getDataEntity().get("op"))) {
                CellStyle cellStyle = new CellStyle();
                cellStyle.setRow(i);
                cellStyle.setForeColor(RED_COLOR);
                cellStyle.setFieldKey("op");
                cellStyle.setStyles();
                cellStyleList.add(cellStyle);
            } else {
                // Every other row, including modify rows and rows with an empty op cell, gets blue
                // text.
                CellStyle cellStyle = new CellStyle();
                cellStyle.setRow(i);
                cellStyle.setForeColor(BLUE_COLOR);
                cellStyle.setFieldKey("op");
                cellStyle.setStyles();
                cellStyleList.add(cellStyle);
            }
        }

        // All styles are applied in one call after the loop.
        grid.setCellStyle(cellStyleList);
    }

    /**
     * Maps the change mode to its op label: 0 gives the add label, 2 the delete label, and any
     * other value gives the modify label, including null, which String.valueOf turns into "null".
     */
    private String getOpName(Object opCode) {
        String opName;
        if ("0".equals(String.valueOf(opCode))) {
            opName = ResManager.loadKDString("● 新增", "ChgRecordDetailPlugin_0", "hr-hspm-formplugin", new Object[0]);
        } else if ("2".equals(String.valueOf(opCode))) {
            opName = ResManager.loadKDString("● 删除", "ChgRecordDetailPlugin_1", "hr-hspm-formplugin", new Object[0]);
        } else {
            opName = ResManager.loadKDString("● 修改", "ChgRecordDetailPlugin_2", "hr-hspm-formplugin", new Object[0]);
        }

        return opName;
    }

    /**
     * Builds the diff rows. Mode 0 parses only the after snapshot, mode 2 only the before snapshot
     * and mode 1 both. Any other mode leaves both snapshots null and the property list empty, so
     * no rows are added and the existing rows get the modify label.
     */
    private void setChangeInfoEntry(String changeMode, DynamicObject dy) {
        String dataBefore = dy.getString("databefore_tag");
        String dataAfter = dy.getString("dataafter_tag");
        // The dotted names read through the loaded reference fields, giving the entity number and
        // the parent record id.
        String objectType = dy.getString("chgentity.number");
        // The parent record is passed to the parser together with the JSON text and the entity
        // number.
        DynamicObject chgrecord = IChgRecordDomainService.getInstance().load(dy.get("chgrecord.id"));
        DynamicObject before = null;
        DynamicObject after = null;
        List<IDataEntityProperty> propertyList = Lists.newArrayListWithCapacity(10);
        if (HRStringUtils.equals(changeMode, "0") || HRStringUtils.equals(changeMode, "1")) {
            try {
                // Any parse failure is logged and shown to the user as a business exception, which
                // stops the whole diff.
                after = CustomDynamicObjectJsonSerializer.parseDynamicObjectJson(chgrecord, dataAfter, objectType);
            } catch (Exception e) {
                LOGGER.error(e);
                throw new KDBizException(ResManager.loadKDString("变动记录反序列化失败。", "ChgRecordDetailPlugin_3", "hrmp-hrpi-formplugin", new Object[0]));
            }

            if (after != null) {
                // In modes 0 and 1, the type of the after snapshot decides which properties become
                // rows.
                propertyList = this.filterProperties(after.getDataEntityType().getProperties());
            }
        }

        if (HRStringUtils.equals(changeMode, "2") || HRStringUtils.equals(changeMode, "1")) {
            try {
                before = CustomDynamicObjectJsonSerializer.parseDynamicObjectJson(chgrecord, dataBefore, objectType);
            } catch (Exception e) {
                LOGGER.error(e);
                throw new KDBizException(ResManager.loadKDString("变动记录反序列化失败。", "ChgRecordDetailPlugin_3", "hrmp-hrpi-formplugin", new Object[0]));
            }

            // The before type is used only when no properties came from the after snapshot; in
            // mode 1 that means after parsed to null or every one of its properties was filtered
            // out.
            if (before != null && propertyList.isEmpty()) {
                propertyList = this.filterProperties(before.getDataEntityType().getProperties());
            }
        }

        List<EntryProp> entryProps = Lists.newArrayListWithCapacity(10);
        List<IDataEntityProperty> notEntryProps = Lists.newArrayListWithCapacity(10);

        // Plain fields and sub-entry collections are rendered differently: a plain field becomes
        // one row, while an entry becomes one row per sub-entry row.
        for (IDataEntityProperty prop : propertyList) {
            if (prop instanceof EntryProp) {
                entryProps.add((EntryProp)prop);
            } else {
                notEntryProps.add(prop);
            }
        }

        // Collects the indexes of rows whose old and new text are equal. Both handlers add to it
        // and the rows are deleted together afterwards, so every recorded index refers to the
        // layout before any deletion.
        List<Integer> removeRowIndexes = Lists.newArrayListWithCapacity(10);
        // Plain fields are handled first because they fill rows from index 0, and handleEntryProp
        // appends after whatever rows already exist.
        this.handleNotEntryProp(before, after, notEntryProps, removeRowIndexes);
        this.handleEntryProp(before, after, entryProps, removeRowIndexes);
        if (!removeRowIndexes.isEmpty()) {
            this.getModel().deleteEntryRows("entryentity", removeRowIndexes.stream().mapToInt(Integer::intValue).toArray());
        }

        // The count is taken after deletion, so only the remaining rows get the label.
        int size = this.getModel().getEntryRowCount("entryentity");
        String opName = this.getOpName(changeMode);

        // Every row gets the same op label because one change-record entry has a single change
        // mode.
        for (int i = 0; i < size; ++i) {
            this.getModel().setValue("op", opName, i);
        }

    }

    /**
     * Keeps only the properties shown as rows. It drops id, any name ending in _id (so org_id is
     * dropped while org is kept), multilanguagetext, and the names in INVISIABLE_FIELDS.
     */
    private List<IDataEntityProperty> filterProperties(DataEntityPropertyCollection properties) {
        return properties.stream().filter((prop) -> {
            return !HRStringUtils.equals(prop.getName(), "id") && !prop.getName().endsWith("_id") && !HRStringUtils.equals("multilanguagetext", prop.getName()) && !INVISIABLE_FIELDS.contains(prop.getName());
        }).collect(Collectors.toList());
    }

    /**
     * Writes one row per plain property at indexes 0 to n-1, with the display name in field and
     * the rendered text of each snapshot in oldvalue and newvalue; a missing snapshot contributes
     * an empty string.
     */
    private void handleNotEntryProp(DynamicObject before, DynamicObject after, List<IDataEntityProperty> notEntryProps, List<Integer> removeRowIndexes) {
        if (notEntryProps.size() < 1) {
            return;
        }

        // Creates one row fewer than the number of properties. With three properties, two rows are
        // created and rows 0, 1 and 2 are written, so the first of them is a row the grid already
        // holds.
        this.getModel().batchCreateNewEntryRow("entryentity", notEntryProps.size() - 1);

        for (int i = 0; i < notEntryProps.size(); ++i) {
            this.getModel().setValue("field", notEntryProps.get(i).getDisplayName().getLocaleValue(), i);
            String fieldNum = notEntryProps.get(i).getName();
            String beforeVal = "";
            String afterVal = "";
            if (before != null) {
                beforeVal = this.getDynamicObjectValueForString(before, fieldNum);
            }

            if (after != null) {
                afterVal = this.getDynamicObjectValueForString(after, fieldNum);
            }

            // Equal text, including two empty strings, marks the row for deletion. So in mode 0 a
            // field with an empty after value is hidden, and in mode 1 so is any unchanged field.
            if (HRStringUtils.equals(beforeVal, afterVal)) {
                removeRowIndexes.add(i);
            }

            // Values are still written to rows marked for removal, because deletion happens later
            // in setChangeInfoEntry.
            this.getModel().setValue("oldvalue", beforeVal, i);
            this.getModel().setValue("newvalue", afterVal, i);
        }

    }

    /**
     * Appends rows for each sub-entry property after the rows already in the grid. It adds one row
     * per before row and one per row only the after snapshot has, and each row shows the entry's
     * display name and the sub-entry row rendered as name: value pairs.
     */
    private void handleEntryProp(DynamicObject before, DynamicObject after, List<EntryProp> entryProps, List<Integer> removeRowIndexes) {
        for (EntryProp entryProp : entryProps) {
            // The starting index is the current row count, so each entry's rows follow the rows
            // written before them.
            int index = this.getModel().getEntryEntity("entryentity").size();
            String entryNum = entryProp.getName();
            String entryDisplayName = entryProp.getDisplayName().getLocaleValue();
            int beforeSize = before == null ? 0 : before.getDynamicObjectCollection(entryNum).size();
            int afterSize = after == null ? 0 : after.getDynamicObjectCollection(entryNum).size();
            // With 2 rows before and 3 after, 3 grid rows are created, starting at index.
            int size = Math.max(beforeSize, afterSize);
            // An entry that is empty in both snapshots adds no rows.
            if (size == 0) {
                continue;
            }

            this.getModel().batchCreateNewEntryRow("entryentity", size);
            DynamicObjectCollection entryCol;
            // Only an after snapshot exists: every row is new, so only newvalue is filled.
            if (after != null && before == null) {
                entryCol = after.getDynamicObjectCollection(entryNum);
                DataEntityPropertyCollection entryFields = entryCol.getDynamicObjectType().getProperties();
                for (int i = 0; i < entryCol.size(); ++i) {
                    DynamicObject row = entryCol.get(i);
                    this.getModel().setValue("field", entryDisplayName, index + i);
                    String entryRowValue = this.getEntryRowValue(row, entryFields);
                    this.getModel().setValue("newvalue", entryRowValue, index + i);
                }
            }

            // Only a before snapshot exists: every row was removed, so only oldvalue is filled.
            if (before != null && after == null) {
                entryCol = before.getDynamicObjectCollection(entryNum);
                DataEntityPropertyCollection entryFields = entryCol.getDynamicObjectType().getProperties();
                for (int i = 0; i < entryCol.size(); ++i) {
                    DynamicObject row = entryCol.get(i);
                    this.getModel().setValue("field", entryDisplayName, index + i);
                    String entryRowValue = this.getEntryRowValue(row, entryFields);
                    this.getModel().setValue("oldvalue", entryRowValue, index + i);
                }
            }

            // Both snapshots exist: rows are paired by their id rather than by position, so a
            // reordered row does not show as a change.
            if (before != null && after != null) {
                DynamicObjectCollection beforeEntryCol = before.getDynamicObjectCollection(entryNum);
                // Collectors.toMap throws IllegalStateException on a duplicate key, so the row ids
                // within one collection must be unique.
                Map<Long, DynamicObject> beforeEntryMap = beforeEntryCol.stream().collect(Collectors.toMap(entryRow -> entryRow.getLong("id"), Function.identity()));
                DynamicObjectCollection afterEntryCol = after.getDynamicObjectCollection(entryNum);
                Map<Long, DynamicObject> afterEntryMap = afterEntryCol.stream().collect(Collectors.toMap(entryRow -> entryRow.getLong("id"), Function.identity()));
                // Both sides are rendered with the before collection's field list, so paired rows
                // produce text that can be compared.
                DataEntityPropertyCollection entryFields = beforeEntryCol.getDynamicObjectType().getProperties();
                // Before rows fill positions index through index plus the before size minus one. A
                // row whose id also exists after gets its newvalue and is marked for removal when
                // both texts match; a row whose id is missing after keeps an empty newvalue.
                for (int i = 0; i < beforeEntryCol.size(); ++i) {
                    DynamicObject beforeRow = beforeEntryCol.get(i);
                    long beforeId = beforeRow.getLong("id");
                    this.getModel().setValue("field", entryDisplayName, index + i);
                    String beforeEntryRowValue = this.getEntryRowValue(beforeRow, entryFields);
                    this.getModel().setValue("oldvalue", beforeEntryRowValue, index + i);
                    DynamicObject afterRow = afterEntryMap.get(beforeId);
                    if (afterRow != null) {
                        String afterEntryRowValue = this.getEntryRowValue(afterRow, entryFields);
                        if (HRStringUtils.equals(beforeEntryRowValue, afterEntryRowValue)) {
                            removeRowIndexes.add(index + i);
                        }

                        this.getModel().setValue("newvalue", afterEntryRowValue, index + i);
                    }
                }

                // After rows whose id did not exist before each get their own row after the
                // before rows, and a row is added where the rows created above run out.
                int newRowIndex = index + beforeEntryCol.size();
                for (int i = 0; i < afterEntryCol.size(); ++i) {
                    DynamicObject afterRow = afterEntryCol.get(i);
                    long afterId = afterRow.getLong("id");
                    if (!beforeEntryMap.containsKey(afterId)) {
                        if (newRowIndex == this.getModel().getEntryRowCount("entryentity")) {
                            this.getModel().createNewEntryRow("entryentity");
                        }
                        this.getModel().setValue("field", entryDisplayName, newRowIndex);
                        String afterEntryRowValue = this.getEntryRowValue(afterRow, entryFields);
                        this.getModel().setValue("newvalue", afterEntryRowValue, newRowIndex++);
                    }
                }
            }
        }

    }

    /**
     * Renders a field value as display text. Referenced base data shows its name, multi-select
     * base data shows names joined by commas, and dates use the user's date or date-time format
     * according to the property type. Booleans become localized yes or no, locale strings use the
     * current language, combo codes become item names, and null becomes an empty string.
     */
    private String getDynamicObjectValueForString(DynamicObject data, String field) {
        Object val = data.get(field);
        if (val instanceof DynamicObject) {
            return this.getName((DynamicObject) val);
        } else if (val instanceof MulBasedataDynamicObjectCollection) {
            // Each item of a multi-select base data collection wraps the referenced object under
            // fbasedataid; for two items named A and B the result is A,B.
            return ((MulBasedataDynamicObjectCollection) val).stream().map((item) -> {
                DynamicObject dynamicObject = item.getDynamicObject("fbasedataid");
                return this.getName(dynamicObject);
            }).collect(Collectors.joining(","));
        } else if (val instanceof Date) {
            // The property type, not the value, chooses the format, and a Date on any other
            // property type falls back to the date-only format.
            IDataEntityProperty property = data.getDataEntityType().getProperties().get(field);
            if (property instanceof DateProp) {
                return HRDateTimeUtils.formatUserSettingFromDate((Date) val);
            } else if (property instanceof DateTimeProp) {
                return HRDateTimeUtils.formatUserSettingFromDateTime((Date) val);
            } else {
                return HRDateTimeUtils.formatUserSettingFromDate((Date) val);
            }
        } else if (val instanceof Boolean) {
            return Boolean.TRUE.equals(val) ? ResManager.loadKDString("是", "ChgRecordDetailPlugin_4", "hr-hspm-formplugin", new Object[0]) : ResManager.loadKDString("否", "ChgRecordDetailPlugin_5", "hr-hspm-formplugin", new Object[0]);
        } else if (val instanceof ILocaleString) {
            return ((ILocaleString) val).getLocaleValue();
        } else if (val instanceof String) {
            IDataEntityProperty property = data.getDataEntityType().getProperties().get(field);
            // A multi-select combo value is a comma-separated string of codes. Empty pieces are
            // skipped, so ",1,2," renders as the names for 1 and 2 joined by a comma.
            if (property instanceof MulComboProp) {
                String[] comboVals = ((String) val).split(",");
                return Arrays.stream(comboVals).filter(HRStringUtils::isNotEmpty).map((comboVal) -> {
                    return this.getComboValName(property, comboVal);
                }).collect(Collectors.joining(","));
            } else if (property instanceof ComboProp) {
                return this.getComboValName(property, (String) val);
            } else {
                return val.toString();
            }
        } else {
            return val == null ? "" : val.toString();
        }
    }

    /**
     * Searches the combo items one by one for the given code and returns an unknown code
     * unchanged.
     */
    private String getComboValName(IDataEntityProperty property, String val) {
        ComboProp comboProp = (ComboProp) property;
        List<ValueMapItem> comboItems = comboProp.getComboItems();
        Iterator<ValueMapItem> iterator = comboItems.iterator();

        ValueMapItem comboItem;
        do {
            if (!iterator.hasNext()) {
                return val;
            }

            comboItem = iterator.next();
        } while (!comboItem.getValue().equals(val));

        // Returns the current-language name of the first item whose value equals the code.
        return comboItem.getName().getLocaleValue();
    }

    /**
     * Picks the display text for a referenced object: its name property if the base data type
     * declares one, otherwise its number property, otherwise its id. Objects that are not base
     * data always show their id.
     */
    private String getName(DynamicObject val) {
        IDataEntityType dataEntityType = val.getDataEntityType();
        if (dataEntityType instanceof BasedataEntityType) {
            String nameProperty = ((BasedataEntityType) dataEntityType).getNameProperty();
            if (HRStringUtils.isNotEmpty(nameProperty)) {
                return this.getNameLocaleString(val.get(nameProperty));
            } else {
                String numberProperty = ((BasedataEntityType) dataEntityType).getNumberProperty();
                return HRStringUtils.isNotEmpty(numberProperty) ? this.getNameLocaleString(val.get(numberProperty)) : val.getString("id");
            }
        } else {
            return val.getString("id");
        }
    }

    private String getNameLocaleString(Object name) {
        // A locale string yields its current-language value; any other value is cast to String.
        return name instanceof ILocaleString ? ((ILocaleString) name).getLocaleValue() : (String) name;
    }

    /**
     * Flattens one sub-entry row into text such as "Name: X,Date: Y". It uses every field except
     * id, seq, names starting with entryboid or ending in _id, and fields without a display name.
     */
    private String getEntryRowValue(DynamicObject row, DataEntityPropertyCollection entryFields) {
        List<String> resultValues = Lists.newArrayListWithCapacity(10);
        Iterator<IDataEntityProperty> iterator = entryFields.iterator();

        while (iterator.hasNext()) {
            IDataEntityProperty entryField = iterator.next();
            String fieldNum = entryField.getName();
            if (!HRStringUtils.equals(fieldNum, "id") && !HRStringUtils.equals(fieldNum, "seq") && !fieldNum.startsWith("entryboid") && !fieldNum.endsWith("_id")) {
                String displayName = entryField.getDisplayName().getLocaleValue();
                if (!HRStringUtils.isEmpty(displayName)) {
                    String stringVal = this.getDynamicObjectValueForString(row, fieldNum);
                    resultValues.add(displayName + ": " + stringVal);
                }
            }
        }

        // Pairs are joined with a comma and no space, in field-collection order, so two equal rows
        // produce identical text for the comparison in handleEntryProp.
        return String.join(",", resultValues);
    }
}
