/*
 * Helpers for the rows of a change-request bill (hspm_infoapproval.entryentity) as the mobile
 * approval pages show them.
 */
package kd.sdk.hr.hspm.common.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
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

    /**
     * The rows that a verdict on the row with this id applies to: that row, and when it deletes a
     * record, every row that deletes the same record, which the pages show as one.
     */
    public static List<DynamicObject> findDynamicObjects(DynamicObjectCollection rows, long rowId) {
        DynamicObject found = rows.stream().filter(row -> row.getLong("id") == rowId).findFirst().orElse(null);
        if (found == null || !found.getBoolean("isdel")) {
            return found == null ? new ArrayList<>() : Collections.singletonList(found);
        }
        return rows.stream().filter(row -> row.getBoolean("isdel") && row.getLong("dataid") == found.getLong("dataid")
                && Objects.equals(row.getString("entityname"), found.getString("entityname"))).collect(Collectors.toList());
    }
}
