/*
 * File views (hspm_fileview): the schemes that lay out a personnel file. A scheme serves the
 * managers' file or, with "employeeself", the employee's own file, for the assignments of one
 * organisation ("org") or, without one, of all; only an enabled scheme ("enable" "1") serves,
 * while a preview shows any. Its stored groups ("groupentity": groupnumber, pagenumber, groupname,
 * with "fieldentity" rows of fieldnumber, fieldname, entitynumber, isaudit, isedit, isrequired)
 * and header fields ("headentity": headfieldnumber, headfieldname, headpagenumber) are handed to
 * the file pages as a layout: "mainentry", one map per group with its fields under "groups", and
 * "headentity", one map per header field, each field keyed by "number", "name" and "pnumber" (the
 * page it comes from). It also saves a new head picture and finds the field controls of a
 * container.
 */
package kd.hr.hspm.business.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.field.FieldEdit;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public final class FileViewUtil {

    private static final HRBaseServiceHelper FILEVIEW_HELPER = new HRBaseServiceHelper("hspm_fileview");

    private FileViewUtil() {
    }

    /**
     * The enabled file view of a view type for an assignment: the one of the assignment's
     * organisation, else one for all organisations; 0 when there is none.
     *
     * @param viewType "0" for the managers' file, "1" for the employee's own file (employeeself)
     */
    public static long getFileViewIdByAssignmentId(long assignmentId, long employeeId, String viewType) {
        DynamicObject assignment = new HRBaseServiceHelper("hrpi_assignment").queryOne(assignmentId);
        long orgId = assignment == null ? 0L : assignment.getLong("org.id");
        long commonViewId = 0L;
        for (DynamicObject view : FILEVIEW_HELPER.query("id,org,employeeself", new QFilter[]{new QFilter("enable", "=", "1")})) {
            if (view.getBoolean("employeeself") != "1".equals(viewType)) {
                continue;
            }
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
     * lists of maps, or "success" false with a "message" when the view does not exist or, outside
     * a preview, is disabled.
     *
     * @param viewType the kind of file asking ("0" managers', "1" own); a view serves either
     */
    public static Map<String, Object> invokeGetFileViewById(long fileViewId, String viewType, boolean isPreview) {
        Map<String, Object> result = new HashMap<>(4);
        DynamicObject fileView = FILEVIEW_HELPER.queryOne(fileViewId);
        if (fileView == null || !isPreview && !"1".equals(fileView.getString("enable"))) {
            result.put("success", false);
            result.put("message", ResManager.loadKDString("档案视图不存在或未启用。", "FileViewUtil_0", "hr-hspm-business"));
            return result;
        }
        List<Map<String, Object>> mainEntry = new ArrayList<>();
        for (DynamicObject group : fileView.getDynamicObjectCollection("groupentity")) {
            Map<String, Object> map = new HashMap<>(8);
            map.put("groupnumber", group.getString("groupnumber"));
            map.put("pagenumber", group.getString("pagenumber"));
            map.put("groupname", group.getString("groupname"));
            List<Map<String, Object>> fields = new ArrayList<>();
            for (DynamicObject field : group.getDynamicObjectCollection("fieldentity")) {
                Map<String, Object> fieldMap = layoutField(field.getString("fieldnumber"), field.getString("fieldname"),
                    field.getString("entitynumber") == null ? group.getString("groupnumber") : field.getString("entitynumber"));
                fieldMap.put("isaudit", field.getBoolean("isaudit"));
                fieldMap.put("isedit", field.getBoolean("isedit"));
                fieldMap.put("isrequired", field.getBoolean("isrequired"));
                fields.add(fieldMap);
            }
            Map<String, Object> subGroup = new HashMap<>(2);
            subGroup.put("fields", fields);
            map.put("groups", new ArrayList<>(Collections.singletonList(subGroup)));
            mainEntry.add(map);
        }
        List<Map<String, Object>> headEntry = new ArrayList<>();
        for (DynamicObject head : fileView.getDynamicObjectCollection("headentity")) {
            headEntry.add(layoutField(head.getString("headfieldnumber"), head.getString("headfieldname"), head.getString("headpagenumber")));
        }
        Map<String, Object> data = new HashMap<>(4);
        data.put("mainentry", mainEntry);
        data.put("headentity", headEntry);
        result.put("success", true);
        result.put("data", data);
        return result;
    }

    /**
     * A copy of the layout with each field's page number ("pnumber") turned into the number of
     * the entity it stems from, by the personnel model's configuration (hrpi_modelconfig:
     * entitynumber, originnumber); a page without one keeps its number.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> updateFileViewPNumber(Map<String, Object> data) {
        Map<String, Object> copy = (Map<String, Object>) copy(data);
        Map<String, String> origins = new HashMap<>(16);
        for (DynamicObject config : new HRBaseServiceHelper("hrpi_modelconfig").query("entitynumber,originnumber", null)) {
            origins.put(config.getString("entitynumber"), config.getString("originnumber"));
        }
        for (Map<String, Object> group : (List<Map<String, Object>>) copy.getOrDefault("mainentry", new ArrayList<>())) {
            for (Map<String, Object> subGroup : (List<Map<String, Object>>) group.getOrDefault("groups", new ArrayList<>())) {
                for (Map<String, Object> field : (List<Map<String, Object>>) subGroup.getOrDefault("fields", new ArrayList<>())) {
                    String origin = origins.get(field.get("pnumber"));
                    if (origin != null) {
                        field.put("pnumber", origin);
                    }
                }
            }
        }
        return copy;
    }

    /** The header fields of a file view by their number, each with its configuration. */
    public static Map<String, LinkedHashMap<String, Object>> getFileViewHeadField(long fileViewId, String viewType) {
        return getFileViewHeadField(fileViewId, viewType, false);
    }

    /** The header fields of a file view by their number; none when the view does not serve. */
    @SuppressWarnings("unchecked")
    public static Map<String, LinkedHashMap<String, Object>> getFileViewHeadField(long fileViewId, String viewType, boolean isPreview) {
        Map<String, LinkedHashMap<String, Object>> fields = new LinkedHashMap<>(16);
        Map<String, Object> result = invokeGetFileViewById(fileViewId, viewType, isPreview);
        if ((boolean) result.get("success")) {
            Map<String, Object> data = (Map<String, Object>) result.get("data");
            for (Map<String, Object> head : (List<Map<String, Object>>) data.get("headentity")) {
                fields.put((String) head.get("number"), new LinkedHashMap<>(head));
            }
        }
        return fields;
    }

    /**
     * Saves a new head picture on the employee (hrpi_employee).
     *
     * @param isEmployee whether the employees change their own picture; both save the same field
     */
    public static OperationResult updateHeadPic(Object headPic, long employeeId, boolean isEmployee) {
        OperationResult result = new OperationResult();
        HRBaseServiceHelper employeeHelper = new HRBaseServiceHelper("hrpi_employee");
        DynamicObject employee = employeeHelper.queryOne(employeeId);
        if (employee == null) {
            result.getAllErrorOrValidateInfo().add(new OperateErrorInfo(
                ResManager.loadKDString("人员不存在。", "FileViewUtil_1", "hr-hspm-business")));
            return result;
        }
        employee.set("headsculpture", headPic);
        employeeHelper.updateDataOne(employee);
        result.getSuccessPkIds().add(employeeId);
        result.setSuccess(true);
        return result;
    }

    /** The field controls anywhere inside a container. */
    public static List<Control> getAllFieldInContainer(Container container) {
        List<Control> fields = new ArrayList<>();
        for (Control item : container.getItems()) {
            if (item instanceof FieldEdit) {
                fields.add(item);
            } else if (item instanceof Container) {
                fields.addAll(getAllFieldInContainer((Container) item));
            }
        }
        return fields;
    }

    private static Map<String, Object> layoutField(String number, String name, String pageNumber) {
        Map<String, Object> field = new HashMap<>(8);
        field.put("number", number);
        field.put("name", name);
        field.put("pnumber", pageNumber);
        return field;
    }

    /** A copy of a layout, its maps and lists copied all the way down. */
    @SuppressWarnings("unchecked")
    private static Object copy(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = new HashMap<>(16);
            ((Map<String, Object>) value).forEach((key, item) -> map.put(key, copy(item)));
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            ((List<Object>) value).forEach(item -> list.add(copy(item)));
            return list;
        }
        return value;
    }
}
