/*
 * Builds a mobile tab strip of change records for the employee on the grandparent view's model,
 * showing only tabs that have log entries. Before data binding, drawTopTab runs if the helper's
 * config check passes. It reads four JSON maps from the page cache, all keyed by tab page key, and
 * queries logs per key. onGetControl supplies a Tab that registers this plugin as its select
 * listener, so tab selections reach tabSelected. tabSelected repeats the same key lookups and
 * rebuilds that tab page with one panel per sorted log record.
 */
package kd.hr.hspm.formplugin.web.reform.file.mobile.updaterecord;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.container.Tab;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.container.TabAp;
import kd.bos.metadata.form.container.TabPageAp;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hspm.business.helper.ChangeRecordHelper;
import kd.hr.hspm.common.entity.ChangeRecordEntity;

/**
 * hspm 变动记录
 */
public final class ChangeRecordMobPlugin extends AbstractMobFormPlugin implements TabSelectListener {

    private static final Log LOGGER = LogFactory.getLog(ChangeRecordMobPlugin.class);

    private static final String CHANGE_TAB_AP = "changetabap";

    private static final String CHANGE_CONTENT = "changecontent";

    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);

        // The tab strip is drawn only when the helper returns true for this view; otherwise the
        // content area keeps its defined layout.
        if (ChangeRecordHelper.analysisConfigParams(this.getView())) {
            drawTopTab();
        }
    }

    private void drawTopTab() {
        // The tab's id and key are both "changetabap", the key onGetControl matches, so getControl
        // below returns the listener-wired Tab.
        final TabAp tabap = new TabAp();
        tabap.setId(CHANGE_TAB_AP);
        tabap.setKey(tabap.getId());
        tabap.setGrow(1);
        tabap.setShrink(0);
        tabap.setScrollToTopFixed(true);

        // All four maps must share the same tab page keys. A key absent from timelineMap yields
        // null, which counts as not "1".
        Map<String, String> tabPageNameMap = SerializationUtils.fromJsonString(this.getPageCache().get("embedAndNameMap"), Map.class);
        Map<String, String> tabInfoMap = SerializationUtils.fromJsonString(this.getPageCache().get("embedAndEntityNumMap"), Map.class);
        Map<String, String> timeLineMap = SerializationUtils.fromJsonString(this.getPageCache().get("timelineMap"), Map.class);
        Map<String, String> tabPageAndOrgMap = SerializationUtils.fromJsonString(this.getPageCache().get("embedAndOriginMap"), Map.class);

        long employeeId = this.getEmployeeId();
        // Zero means the employee field was empty. Returning here leaves CHANGE_CONTENT without
        // any metadata update.
        if (employeeId == 0) {
            LOGGER.warn("ChangeRecordMobPlugin_Get_EmployeeId_Zero");
            return;
        }

        // Tab order follows the iteration order of the deserialized map.
        for (Map.Entry<String, String> entry : tabInfoMap.entrySet()) {
            String key = entry.getKey();
            String entityNum = entry.getValue();
            String timeLine = timeLineMap.get(key);
            String origNum = tabPageAndOrgMap.get(key);
            // Always queries the entity number, plus the origin number when it is non-empty. For
            // example, entity "a" with origin "" gives ["a"], and with origin "b" gives ["a","b"].
            List<String> queryNumber = new ArrayList<>();
            queryNumber.add(entityNum);
            if (HRStringUtils.isNotEmpty(origNum)) {
                queryNumber.add(origNum);
            }

            // A timeline value of exactly "1" switches the helper into timeline mode. Keys whose
            // query finds no log get no tab page.
            boolean isExist = ChangeRecordHelper.queryExistLog("1".equals(timeLine), queryNumber, employeeId);
            if (!isExist) {
                continue;
            }

            String tabName = tabPageNameMap.get(entry.getKey());
            TabPageAp tabPageAp = new TabPageAp();
            tabPageAp.setId(entry.getKey());
            tabPageAp.setKey(entry.getKey());
            tabPageAp.setName(new LocaleString(tabName));
            tabap.getItems().add(tabPageAp);
        }

        FlexPanelAp containerFlex = ChangeRecordHelper.createContainer(CHANGE_CONTENT);

        // With no tab pages, the no-data panel replaces CHANGE_CONTENT. Otherwise the container
        // holding the tab strip replaces it.
        if (CollectionUtils.isEmpty(tabap.getItems())) {
            FlexPanelAp noDataFlex = ChangeRecordHelper.createNotDataFlext(CHANGE_CONTENT);
            this.getView().updateControlMetadata(CHANGE_CONTENT, noDataFlex.createControl());
        } else {
            containerFlex.getItems().add(tabap);
            this.getView().updateControlMetadata(CHANGE_CONTENT, containerFlex.createControl());
            Tab tab = this.getControl(CHANGE_TAB_AP);
            // Selects the first tab page added, which is the first key in map order that had logs.
            tab.selectTab(((ControlAp) tabap.getItems().get(0)).getKey());
        }
    }

    private long getEmployeeId() {
        // Climbs two views up, so this plugin must be hosted two levels below the form whose model
        // has the "employee" field.
        IDataModel model = this.getView().getParentView().getParentView().getModel();
        DynamicObject employeeDy = (DynamicObject) model.getValue("employee");
        long employeeId = 0L;
        if (employeeDy != null) {
            employeeId = employeeDy.getLong("id");
        }

        return employeeId;
    }


    @Override
    public void tabSelected(TabSelectEvent tabSelectEvent) {
        // Rebuilds the same query inputs as drawTopTab for the selected key alone.
        Map<String, String> tabPageNameMap = SerializationUtils.fromJsonString(this.getPageCache().get("embedAndNameMap"), Map.class);
        Map<String, String> tabInfoMap = SerializationUtils.fromJsonString(this.getPageCache().get("embedAndEntityNumMap"), Map.class);
        Map<String, String> tabPageAndOrgMap = SerializationUtils.fromJsonString(this.getPageCache().get("embedAndOriginMap"), Map.class);
        Map<String, String> timeLineMap = SerializationUtils.fromJsonString(this.getPageCache().get("timelineMap"), Map.class);
        String tabKey = tabSelectEvent.getTabKey();
        long employeeId = this.getEmployeeId();
        if (employeeId == 0) {
            return;
        }
        List<String> queryNumber = new ArrayList<>();
        String entityNum = tabInfoMap.get(tabKey);
        String origNum = tabPageAndOrgMap.get(tabKey);
        queryNumber.add(entityNum);
        if (HRStringUtils.isNotEmpty(origNum)) {
            queryNumber.add(origNum);
        }
        List<DynamicObject> logDys = ChangeRecordHelper.querySortLog("1".equals(timeLineMap.get(tabKey)), queryNumber, employeeId);
        // Metadata comes from the entity number only, even when an origin number is also queried.
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(entityNum);

        // The counter starts at the current millis and rises per record, giving each entity a
        // distinct id. For example, tab "t1" at 1000 gives "t11000", then "t11001".
        long idSeq = System.currentTimeMillis();
        // With no logs the tab page metadata is left untouched.
        if (!CollectionUtils.isEmpty(logDys)) {
            TabPageAp tabPageAp = new TabPageAp();
            tabPageAp.setId(tabKey);
            tabPageAp.setKey(tabKey);
            tabPageAp.setName(new LocaleString(tabPageNameMap.get(tabKey)));

            for (DynamicObject logDy : logDys) {
                ChangeRecordEntity changeRecordEntity = new ChangeRecordEntity(tabKey + idSeq++, dataEntityType, logDy, this.getView());
                changeRecordEntity.setFieldFromDy(changeRecordEntity, logDy);
                ChangeRecordHelper.createTabPanelContainer(changeRecordEntity);
                tabPageAp.getItems().add(changeRecordEntity.getTabPanelAp());
            }
            // Replaces the whole tab page on every selection, so selecting the tab again rebuilds
            // its panels from a fresh query.
            this.getView().updateControlMetadata(tabKey, tabPageAp.createControl());
        }
    }

    @Override
    public void onGetControl(final OnGetControlArgs args) {
        String key = args.getKey();
        // Matched case-insensitively, so any casing of "changetabap" gets the listener-wired Tab.
        if (CHANGE_TAB_AP.equalsIgnoreCase(key)) {
            Tab tab = new Tab();
            tab.setKey(key);
            tab.setView(this.getView());
            tab.addTabSelectListener(this);
            args.setControl(tab);
        }
    }
}
