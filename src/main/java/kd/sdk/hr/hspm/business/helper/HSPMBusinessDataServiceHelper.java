/*
 * Reads of the app's base data.
 */
package kd.sdk.hr.hspm.business.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public final class HSPMBusinessDataServiceHelper {

    private HSPMBusinessDataServiceHelper() {
    }

    /**
     * The audited (status C) and enabled record of a base data entity with this name, or null.
     */
    public static DynamicObject getAuditBaseDataByName(String entityName, String name) {
        DynamicObject[] found = new HRBaseServiceHelper(entityName).query("id,name", new QFilter[]{new QFilter("name", "=", name),
            new QFilter("status", "=", "C"), new QFilter("enable", "=", "1")});
        return found.length == 0 ? null : found[0];
    }
}
