/*
 * Support for file views (hspm_fileview): the configured layout of a personnel file, with its main
 * groups ("mainentry": targetkey, groupname, groups with their fields) and head fields
 * ("headentity"). A view serves either the managers' file (view type "0") or the employee's own
 * file (view type "1"), for the assignments of one organisation or, without an org, for all.
 */
package kd.sdk.hr.hspm.business.internal.approval;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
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
     * @param viewType "0" for the managers' file, "1" for the employee's own file
     */
    public static long getFileViewIdByAssignmentId(long assignmentId, long employeeId, String viewType) {
        DynamicObject assignment = ASSIGNMENT_HELPER.queryOne(assignmentId);
        long orgId = assignment == null ? 0L : assignment.getLong("org.id");
        DynamicObject[] views = FILEVIEW_HELPER.query("id,org", new QFilter[]{
            new QFilter("viewtype", "=", viewType), new QFilter("enable", "=", "1")});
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
     * lists of maps, or "success" false with a "message".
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
        data.put("mainentry", toMaps(fileView.getDynamicObjectCollection("mainentry")));
        data.put("headentity", toMaps(fileView.getDynamicObjectCollection("headentity")));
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
}
