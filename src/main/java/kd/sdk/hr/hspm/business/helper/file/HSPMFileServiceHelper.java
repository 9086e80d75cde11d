/*
 * Services of the personnel file for other pages: the info-group pages embedded in a file form
 * (hspm_infogroup: number, sourcenumber, name, showtype, formid).
 */
package kd.sdk.hr.hspm.business.helper.file;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public final class HSPMFileServiceHelper {

    private static final HRBaseServiceHelper INFOGROUP_HELPER = new HRBaseServiceHelper("hspm_infogroup");

    private HSPMFileServiceHelper() {
    }

    /**
     * The pages embedded in a file form and in its second form: each with its number, the entity
     * it edits ("sourcenumber"), its name and its show type ("1" for a single-row template).
     *
     * @param param "analyformid" the file form, "analyformsecid" its second form
     */
    public static List<Map<String, Object>> getEmbedPageInfo(Map<String, Object> param) {
        QFilter filter = new QFilter("formid", "in", Arrays.asList(param.get("analyformid"), param.get("analyformsecid")));
        List<Map<String, Object>> pages = new ArrayList<>();
        for (DynamicObject group : INFOGROUP_HELPER.query("number,sourcenumber,name,showtype", new QFilter[]{filter})) {
            Map<String, Object> page = new HashMap<>(8);
            page.put("number", group.getString("number"));
            page.put("sourcenumber", group.getString("sourcenumber"));
            page.put("name", group.getString("name"));
            page.put("showtype", group.getString("showtype"));
            pages.add(page);
        }
        return pages;
    }
}
