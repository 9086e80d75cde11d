/*
 * Support for file views (hspm_fileview): the configured layout of a personnel file, stored as the
 * scheme editor saves it: head fields ("headentity": headfieldnumber, headfieldname,
 * headpagenumber) and groups ("groupentity": groupnumber, groupname, pagenumber, with their fields
 * in "fieldentity": fieldnumber, fieldname, displayname, entitynumber, fieldtype, isedit,
 * isrequired, isaudit, ...). A view serves either the managers' file or the employee's own file
 * ("employeeself"), for the assignments of one organisation or, without an org, for all.
 */
package kd.sdk.hr.hspm.business.internal.approval;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.hr.hspm.common.utils.CommonUtil;

public final class FileViewSupport {

    private static final HRBaseServiceHelper FILEVIEW_HELPER = new HRBaseServiceHelper("hspm_fileview");

    private static final HRBaseServiceHelper ASSIGNMENT_HELPER = new HRBaseServiceHelper("hrpi_assignment");

    private FileViewSupport() {
    }

    /**
     * The enabled file view of a view type for an assignment: the one of the assignment's
     * organisation, else one for all organisations; 0 when there is none.
     *
     * @param viewType "0" for the managers' file, "1" for the employee's own file (employeeself)
     */
    public static long getFileViewIdByAssignmentId(long assignmentId, long employeeId, String viewType) {
        DynamicObject assignment = ASSIGNMENT_HELPER.queryOne(assignmentId);
        long orgId = assignment == null ? 0L : assignment.getLong("org.id");
        DynamicObject[] views = FILEVIEW_HELPER.query("id,org", new QFilter[]{
            new QFilter("employeeself", "=", "1".equals(viewType)), new QFilter("enable", "=", "1")});
        long commonViewId = 0L;
        for (DynamicObject view : views) {
            if (orgId != 0L && view.getLong("org.id") == orgId) {
                return view.getLong("id");
            }
            if (commonViewId == 0L && view.getDynamicObject("org") == null) {
                commonViewId = view.getLong("id");
            }
        }
        return commonViewId;
    }

    /**
     * A file view's layout: "success" true with "data" holding "mainentry" and "headentity" as
     * lists of maps, or "success" false with a "message". A main entry is a stored group with its
     * number as "targetkey" and its fields in "groups"; a field (head field too) keeps its stored
     * values and has its number as "number", its entity or page as "pnumber" and its field type as
     * "type".
     */
    public static Map<String, Object> invokeGetFileViewById(long fileViewId, String viewType) {
        Map<String, Object> result = new HashMap<>(4);
        DynamicObject fileView = FILEVIEW_HELPER.queryOne(fileViewId);
        if (fileView == null) {
            result.put("success", false);
            result.put("message", ResManager.loadKDString("档案视图不存在。", "FileViewSupport_0", "hr-hspm-business"));
            return result;
        }
        Map<String, Object> data = new HashMap<>(4);
        List<Map<String, Object>> mainEntry = new ArrayList<>();
        for (Map<String, Object> group : toMaps(fileView.getDynamicObjectCollection("groupentity"))) {
            group.put("targetkey", group.get("groupnumber"));
            Map<String, Object> subGroup = new HashMap<>(4);
            subGroup.put("fields", fields((List<Map<String, Object>>) group.remove("fieldentity"), ""));
            group.put("groups", new ArrayList<>(Collections.singletonList(subGroup)));
            mainEntry.add(group);
        }
        data.put("mainentry", mainEntry);
        data.put("headentity", fields(toMaps(fileView.getDynamicObjectCollection("headentity")), "head"));
        result.put("success", true);
        result.put("data", data);
        return result;
    }

    /**
     * The layout with each field's page number ("pnumber") turned into the number of the entity
     * it stems from, so that fields match the change rows of the entities' origin.
     */
    public static Map<String, Object> updateFileViewPNumber(Map<String, Object> data) {
        List<Map<String, Object>> configs = CommonUtil.listAllConfig();
        List<Map<String, Object>> mainEntry = (List<Map<String, Object>>) data.get("mainentry");
        if (mainEntry != null) {
            for (Map<String, Object> group : mainEntry) {
                for (Map<String, Object> subGroup : (List<Map<String, Object>>) group.getOrDefault("groups", new ArrayList<>())) {
                    for (Map<String, Object> field : (List<Map<String, Object>>) subGroup.getOrDefault("fields", new ArrayList<>())) {
                        field.put("pnumber", CommonUtil.getOriginNumber((String) field.get("pnumber"), configs));
                    }
                }
            }
        }
        return data;
    }

    /** The fields under the names the layout's readers use; "head" fields are stored with the prefix. */
    private static List<Map<String, Object>> fields(List<Map<String, Object>> rows, String prefix) {
        List<Map<String, Object>> fields = rows == null ? new ArrayList<>() : rows;
        for (Map<String, Object> field : fields) {
            field.put("number", field.get(prefix + "fieldnumber"));
            field.put("pnumber", field.get(prefix.isEmpty() ? "entitynumber" : "headpagenumber"));
            field.put("type", field.get("fieldtype"));
        }
        return fields;
    }

    private static List<Map<String, Object>> toMaps(DynamicObjectCollection rows) {
        List<Map<String, Object>> maps = new ArrayList<>(rows.size());
        for (DynamicObject row : rows) {
            Map<String, Object> map = new HashMap<>(16);
            for (IDataEntityProperty property : row.getDynamicObjectType().getProperties()) {
                Object value = row.get(property.getName());
                map.put(property.getName(), value instanceof DynamicObjectCollection ? toMaps((DynamicObjectCollection) value) : value);
            }
            maps.add(map);
        }
        return maps;
    }

    /**
     * Hands an operation the file view and the page it saves, as the variables "fileview" and
     * "formid", and the app the page was opened in as "appid" when it has one.
     */
    public static void setOpVariableValue(IFormView view, OperateOption option, String formId, long fileViewId) {
        option.setVariableValue("fileview", String.valueOf(fileViewId));
        option.setVariableValue("formid", formId);
        String appId = view.getFormShowParameter().getAppId();
        if (appId != null) {
            option.setVariableValue("appid", appId);
        }
    }

    /**
     * A file view's layout ("mainentry", "headentity" as invokeGetFileViewById gives them); empty when
     * there is no such view.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> getInfoGroupConfig(Long fileViewId, String viewType) {
        Map<String, Object> result = fileViewId == null ? null : invokeGetFileViewById(fileViewId, viewType);
        return result != null && Boolean.TRUE.equals(result.get("success")) ? (Map<String, Object>) result.get("data") : new HashMap<>(0);
    }
}
