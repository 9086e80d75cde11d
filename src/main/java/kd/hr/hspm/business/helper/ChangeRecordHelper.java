/*
 * Change records of an employee's file. A change-record page is configured with its groups (custom
 * parameter "config": a list of {embed, name, entity, origin, timeline}, one per embedded page);
 * analysisConfigParams puts them into the page cache as four maps keyed by the embed key: entity
 * number, name, origin entity number and timeline flag ("1" for a timeline entity). The change logs
 * (hspm_changerecordlog: employee, entitynumber, timeline, opname, username, opdate) are queried per
 * employee and entity numbers, of the timeline kind or the plain kind, newest first. For the mobile
 * page it builds the container, the no-data panel and one panel per log.
 */
package kd.hr.hspm.business.helper;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.control.HRFlexPanelAp;
import kd.hr.hbp.common.control.HRLabelAp;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hspm.common.entity.ChangeRecordEntity;

public final class ChangeRecordHelper {

    private static final String LOG_ENTITY = "hspm_changerecordlog";

    private ChangeRecordHelper() {
    }

    /**
     * Reads the view's "config" parameter (a list, or its json text) into the page cache maps. Groups without an
     * embed key or an entity number are left out.
     * @return false when no group is configured, so that nothing is drawn
     */
    public static boolean analysisConfigParams(IFormView view) {
        Object config = view.getFormShowParameter().getCustomParam("config");
        if (config == null) {
            return false;
        }
        String text = config instanceof String ? (String) config : SerializationUtils.toJsonString(config);
        List<Map> groups = SerializationUtils.fromJsonStringToList(text, Map.class);
        Map<String, String> entityNumMap = new LinkedHashMap<>();
        Map<String, String> nameMap = new LinkedHashMap<>();
        Map<String, String> originMap = new LinkedHashMap<>();
        Map<String, String> timelineMap = new LinkedHashMap<>();
        for (Map group : groups) {
            String key = text(group.get("embed"));
            String entityNum = text(group.get("entity"));
            if (HRStringUtils.isEmpty(key) || HRStringUtils.isEmpty(entityNum)) {
                continue;
            }
            entityNumMap.put(key, entityNum);
            nameMap.put(key, text(group.get("name")));
            originMap.put(key, text(group.get("origin")));
            timelineMap.put(key, text(group.get("timeline")));
        }
        if (entityNumMap.isEmpty()) {
            return false;
        }
        IPageCache pageCache = view.getPageCache();
        pageCache.put("embedAndEntityNumMap", SerializationUtils.toJsonString(entityNumMap));
        pageCache.put("embedAndNameMap", SerializationUtils.toJsonString(nameMap));
        pageCache.put("embedAndOriginMap", SerializationUtils.toJsonString(originMap));
        pageCache.put("timelineMap", SerializationUtils.toJsonString(timelineMap));
        return true;
    }

    /** Whether the employee has a log of the given kind for any of the entity numbers. */
    public static boolean queryExistLog(boolean timeLine, List<String> entityNumList, Long employeeId) {
        return !CollectionUtils.isEmpty(queryLog(timeLine, entityNumList, employeeId));
    }

    /** The employee's logs of the given kind for the entity numbers, newest first. */
    public static List<DynamicObject> querySortLog(boolean timeLine, List<String> entityNumList, Long employeeId) {
        return queryLog(timeLine, entityNumList, employeeId).stream()
                .sorted(Comparator.comparing((DynamicObject log) -> log.getDate("opdate"),
                        Comparator.nullsLast(Comparator.<Date>reverseOrder())))
                .collect(Collectors.toList());
    }

    /** The column that holds the mobile page's tabs. */
    public static FlexPanelAp createContainer(String key) {
        FlexPanelAp container = new HRFlexPanelAp.Builder(key).setDirection("column").setWidth("100%").build();
        container.setGrow(1);
        return container;
    }

    /** The panel shown when no group has logs. */
    public static FlexPanelAp createNotDataFlext(String key) {
        FlexPanelAp panel = new HRFlexPanelAp.Builder(key).setDirection("column").setAlignItems("center").build();
        panel.getItems().add(new HRLabelAp.Builder(key + "_nodata")
                .setName(ResManager.loadKDString("暂无变动记录", "ChangeRecordHelper_0", "hr-hspm-business"))
                .setForeColor("#999999").setMarginTop("40px").build());
        return panel;
    }

    /** Builds the record's panel: the entity and operation on one line, who and when below; keyed by the record id. */
    public static void createTabPanelContainer(ChangeRecordEntity record) {
        String key = record.getId();
        FlexPanelAp panel = new HRFlexPanelAp.Builder(key).setDirection("column").setWidth("100%").build();
        panel.getItems().add(new HRLabelAp.Builder(key + "_title")
                .setName(record.getEntityName() + " " + text(record.getOpName())).setFontSize(16).build());
        panel.getItems().add(new HRLabelAp.Builder(key + "_info")
                .setName(text(record.getUserName()) + " " + text(HRDateTimeUtils.formatUserSettingFromDateTime(record.getOpDate())))
                .setFontSize(12).setForeColor("#999999").build());
        record.setTabPanelAp(panel);
    }

    private static List<DynamicObject> queryLog(boolean timeLine, List<String> entityNumList, Long employeeId) {
        QFilter filter = new QFilter("employee", "=", employeeId);
        filter.and(new QFilter("entitynumber", "in", entityNumList));
        // a log without the flag is of the plain kind
        filter.and(new QFilter("timeline", timeLine ? "=" : "!=", Boolean.TRUE));
        return Arrays.asList(new HRBaseServiceHelper(LOG_ENTITY).query("id,opname,username,opdate", new QFilter[] {filter}));
    }

    private static String text(Object value) {
        return value == null ? "" : value.toString();
    }
}
