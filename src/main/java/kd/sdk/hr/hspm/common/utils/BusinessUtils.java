/*
 * Helpers for the personnel file: the fields of its entities, the data an attachment panel shows
 * for a file of an attachment field (bd_attachment), and its settings (hspm_param: one row,
 * allowinfoclassifyedit).
 */
package kd.sdk.hr.hspm.common.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public final class BusinessUtils {

    private BusinessUtils() {
    }

    /**
     * The fields an entity declares, by name.
     */
    public static Map<String, IDataEntityProperty> getEntityProp(String entityName) {
        return EntityMetadataCache.getDataEntityType(entityName).getAllFields();
    }

    /**
     * A file of an attachment field as the data of an attachment panel on a form: uid, name, url,
     * size, and the form it is shown for.
     *
     * @param formId     the form whose panel shows the file
     * @param attachment the file's bd_attachment record
     */
    public static List<Map<String, Object>> buildAttachmentDataFromEdit(String formId, DynamicObject attachment) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", attachment.getString("id"));
        data.put("name", attachment.getString("name"));
        data.put("url", attachment.getString("url"));
        data.put("size", attachment.get("size"));
        data.put("entityNum", formId);
        List<Map<String, Object>> dataList = new ArrayList<>(1);
        dataList.add(data);
        return dataList;
    }

    /**
     * Whether information classifications may be edited in the personnel file.
     */
    public static boolean isAllowInfoClassifyEdit() {
        DynamicObject param = new HRBaseServiceHelper("hspm_param").queryOriginalOne("allowinfoclassifyedit", (QFilter) null);
        return param != null && param.getBoolean("allowinfoclassifyedit");
    }
}
