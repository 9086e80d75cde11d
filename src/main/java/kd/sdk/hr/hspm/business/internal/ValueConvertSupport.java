/*
 * Turns the stored old and new values of change-request rows (hspm_infoapproval.entryentity:
 * entityname, fieldname, fieldtype, oldvalue, newvalue) into the text shown to the approver: a
 * combo value as its caption, a base-data id as the name of the row it refers to, a check box as
 * yes or no, any other value as it is.
 */
package kd.sdk.hr.hspm.business.internal;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.BasedataProp;
import kd.bos.metadata.entity.commonfield.ComboItem;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.common.enums.FieldTypeEnum;
import kd.sdk.hr.hspm.common.utils.ComboItemUtil;

public final class ValueConvertSupport {

    private ValueConvertSupport() {
    }

    /**
     * The display text of a row's value.
     *
     * @param row        a change-request row
     * @param valueField "oldvalue" or "newvalue"
     * @return the text, empty for no value
     */
    public static String getValueStrFromBillField(DynamicObject row, String valueField) {
        String value = row.getString(valueField);
        if (HRStringUtils.isEmpty(value)) {
            return "";
        }
        String entityName = row.getString("entityname");
        String fieldName = row.getString("fieldname");
        FieldTypeEnum fieldType = FieldTypeEnum.geCodeByFieldType(row.getString("fieldtype"));
        if (fieldType == FieldTypeEnum.COMBO) {
            List<ComboItem> items = ComboItemUtil.getComboItem(entityName, fieldName);
            return items.stream().filter(item -> value.equals(item.getValue()))
                    .map(item -> item.getCaption().getLocaleValue()).findFirst().orElse(value);
        }
        if (fieldType == FieldTypeEnum.BASEDATA && value.matches("\\d+")) {
            IDataEntityProperty property = EntityMetadataCache.getDataEntityType(entityName).getProperty(fieldName);
            if (property instanceof BasedataProp) {
                DynamicObject refRow = new HRBaseServiceHelper(((BasedataProp) property).getBaseEntityId())
                        .queryOne("name", Long.valueOf(value));
                return refRow == null ? value : refRow.getString("name");
            }
        }
        if (fieldType == FieldTypeEnum.CHECKBOX) {
            return "true".equals(value) ? ResManager.loadKDString("是", "ValueConvertSupport_0", "hr-hspm-business")
                    : ResManager.loadKDString("否", "ValueConvertSupport_1", "hr-hspm-business");
        }
        return value;
    }
}
