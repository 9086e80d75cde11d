/*
 * File views (hspm_fileview) for the personnel file's web pages. The views themselves are read
 * by the SDK's FileViewSupport; here a preview may show a view that is not enabled ("enable" not
 * "1"), while the file itself shows only enabled ones, and the header fields of a view are keyed by
 * their number. It also saves a new head picture and finds the field controls of a container.
 */
package kd.hr.hspm.business.util;

import java.util.ArrayList;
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
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.hr.hspm.business.internal.approval.FileViewSupport;

public final class FileViewUtil {

    private FileViewUtil() {
    }

    /**
     * The enabled file view of a view type for an assignment, as FileViewSupport finds it; 0 when
     * there is none.
     *
     * @param viewType "0" for the managers' file, "1" for the employee's own file
     */
    public static long getFileViewIdByAssignmentId(long assignmentId, long employeeId, String viewType) {
        return FileViewSupport.getFileViewIdByAssignmentId(assignmentId, employeeId, viewType);
    }

    /**
     * A file view's layout as FileViewSupport gives it ("success", and "data" with "mainentry" and
     * "headentity"); outside a preview a view that is not enabled fails as a missing one does. The
     * managers' file ("0") matches a group's "groupnumber" with the form that an embed refers to,
     * so there a group's number is its page ("pagenumber"), while the scheme editor stores the entity.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> invokeGetFileViewById(long fileViewId, String viewType, boolean isPreview) {
        DynamicObject fileView = new HRBaseServiceHelper("hspm_fileview").queryOne(fileViewId);
        if (!isPreview && fileView != null && !"1".equals(fileView.getString("enable"))) {
            Map<String, Object> result = new HashMap<>(4);
            result.put("success", false);
            result.put("message", ResManager.loadKDString("档案视图未启用。", "FileViewUtil_0", "hr-hspm-business"));
            return result;
        }
        Map<String, Object> result = FileViewSupport.invokeGetFileViewById(fileViewId, viewType);
        if ("0".equals(viewType) && (boolean) result.get("success")) {
            for (Map<String, Object> group : (List<Map<String, Object>>) ((Map<String, Object>) result.get("data")).get("mainentry")) {
                group.put("groupnumber", group.get("pagenumber"));
            }
        }
        return result;
    }

    /** The layout with each field's page number turned into that of the entity it stems from, as FileViewSupport does. */
    public static Map<String, Object> updateFileViewPNumber(Map<String, Object> data) {
        return FileViewSupport.updateFileViewPNumber(data);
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
}
