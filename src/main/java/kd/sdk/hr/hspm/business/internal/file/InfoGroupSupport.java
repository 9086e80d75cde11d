/*
 * Support for the info groups of the personnel file (hspm_infogroup: number, the page;
 * sourcenumber, the entity it edits; showtype, "1" for a single-row template that shows one
 * record, else a list of records; formid, the file form it is embedded in).
 */
package kd.sdk.hr.hspm.business.internal.file;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public final class InfoGroupSupport {

    private static final HRBaseServiceHelper INFOGROUP_HELPER = new HRBaseServiceHelper("hspm_infogroup");

    private InfoGroupSupport() {
    }

    /**
     * Whether an entity is edited through a single-row template, so that all its rows make one
     * record.
     */
    public static boolean isSingleRowTpl(String entityName) {
        return INFOGROUP_HELPER.query("showtype", new QFilter[]{new QFilter("sourcenumber", "=", entityName),
            new QFilter("showtype", "=", "1")}).length > 0;
    }
}
