/*
 * Finds the people the file header shows beside an employee. The direct superiors come from the
 * reporting relations (hrpi_empsuprel: empposorgrel, the employee's position relation, and
 * superempposorgrel, the superior's); the department heads are the current position relations
 * (hrpi_empposorgrel) of the department flagged "ischarge". Deleted rows are left out. Each person
 * is a map: a superior under "employee.name", "employee.number", "employee.headsculpture",
 * "empposorgrel.id" and "superioradminorg.name"; a department head under "name", "number",
 * "headsculpture", "empposrel" (the relation id) and "adminorg.name".
 */
package kd.hr.hspm.business.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hspm.business.util.HspmQFilterUtil;
import kd.sdk.hr.hspm.common.model.FileRelationModel;

public final class FileHeadHelper {

    private static final HRBaseServiceHelper SUPREL_HELPER = new HRBaseServiceHelper("hrpi_empsuprel");

    private static final HRBaseServiceHelper POSREL_HELPER = new HRBaseServiceHelper("hrpi_empposorgrel");

    private FileHeadHelper() {
    }

    /**
     * The superiors of a position relation and the heads of a department.
     *
     * @param adminOrgId  the employee's department
     * @param empPosRelId the employee's position relation
     */
    public static FileRelationModel getFileRelationInfo(long adminOrgId, long empPosRelId) {
        FileRelationModel model = new FileRelationModel();
        List<Map<String, Object>> superList = new ArrayList<>();
        DynamicObject[] supRels = SUPREL_HELPER.query("superempposorgrel", new QFilter[]{
            new QFilter("empposorgrel", "=", empPosRelId), HspmQFilterUtil.buildNotDeletedQFilter()});
        for (DynamicObject supRel : supRels) {
            DynamicObject superior = POSREL_HELPER.queryOne(supRel.getLong("superempposorgrel.id"));
            if (superior == null) {
                continue;
            }
            Map<String, Object> map = new HashMap<>(8);
            map.put("employee.name", superior.getString("employee.name"));
            map.put("employee.number", superior.getString("employee.number"));
            map.put("employee.headsculpture", superior.getString("employee.headsculpture"));
            map.put("empposorgrel.id", superior.getLong("id"));
            map.put("superioradminorg.name", superior.getString("adminorg.name"));
            superList.add(map);
        }
        model.setSuperList(superList);
        List<Map<String, Object>> depChargeInfoList = new ArrayList<>();
        DynamicObject[] charges = POSREL_HELPER.query("employee,adminorg", new QFilter[]{
            new QFilter("adminorg", "=", adminOrgId), new QFilter("ischarge", "=", Boolean.TRUE),
            new QFilter("isseqlatestrecord", "=", Boolean.TRUE), HspmQFilterUtil.buildNotDeletedQFilter()});
        for (DynamicObject charge : charges) {
            Map<String, Object> map = new HashMap<>(8);
            map.put("name", charge.getString("employee.name"));
            map.put("number", charge.getString("employee.number"));
            map.put("headsculpture", charge.getString("employee.headsculpture"));
            map.put("empposrel", charge.getLong("id"));
            map.put("adminorg.name", charge.getString("adminorg.name"));
            depChargeInfoList.add(map);
        }
        model.setDepChargeInfoList(depChargeInfoList);
        return model;
    }
}
