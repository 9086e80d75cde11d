/*
 * Helpers for the rows of a change-request bill (hspm_infoapproval.entryentity) as the mobile
 * approval pages show them.
 */
package kd.sdk.hr.hspm.common.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.hr.hspm.common.enums.FieldTypeEnum;

public final class InfoGroupApprovalUtil {

    private InfoGroupApprovalUtil() {
    }

    /**
     * Whether a row changes a field shown as text, that is any field but an attachment or a
     * picture.
     */
    public static boolean isText(DynamicObject row) {
        FieldTypeEnum fieldType = FieldTypeEnum.geCodeByFieldType(row.getString("fieldtype"));
        return fieldType != FieldTypeEnum.ATTACHMENT && fieldType != FieldTypeEnum.PICTURE;
    }
}
