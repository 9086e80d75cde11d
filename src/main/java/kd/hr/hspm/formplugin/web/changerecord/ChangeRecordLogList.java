/*
 * Fills a grid with the change logs of one employee for the entity numbers and timeLine flag
 * passed in the form parameters. The full log list is serialized into the page cache as well.
 * Clicking the operation column stores that row index, and the viewdetail operation then reads
 * both cache values to open a modal detail form for the matching log id. A detail therefore opens
 * only after the grid has been filled and an operation cell has been clicked.
 */
package kd.hr.hspm.formplugin.web.changerecord;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.CellClickEvent;
import kd.bos.form.control.events.CellClickListener;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.hr.hspm.business.helper.ChangeRecordHelper;

/**
 * @desc:
 *     修改日志列表界面插件
 */
public final class ChangeRecordLogList extends HRDynamicFormBasePlugin implements CellClickListener {

    /**
     * Page cache key for the JSON of the queried log list.
     */
    private static final String DATA_CACHE = "datacache";
    /**
     * Page cache key for the grid row index of the last operation-column click.
     */
    private static final String RECENTLY_CLICK_ROW = "recentlyClickRow";
    private static final String VIEWDETAIL = "viewdetail";

    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        DynamicObjectCollection dynamicObjects = getModel().getEntryEntity("entryentity");
        FormShowParameter parameter = this.getView().getFormShowParameter();
        // entityName, employee and timeLine are the custom parameters that
        // ChangeRecordPcPlugin.showRightPageInContainer sets when it opens this form.
        List<String> entityName = parameter.getCustomParam("entityName");
        Long employeeId = HRJSONUtils.getLongValOfCustomParam(parameter.getCustomParam("employee"));
        String timeLine = parameter.getCustomParam("timeLine");
        // A timeLine value of "1" switches to the timeline query; any other value, including null,
        // does not.
        List<DynamicObject> list = ChangeRecordHelper.querySortLog("1".equals(timeLine), entityName, employeeId);
        if (CollectionUtils.isEmpty(list)) {
            // With no logs the cache is not written, so viewdetail finds no data and opens
            // nothing.
            dynamicObjects.clear();
        } else {
            // The whole list is cached because the grid shows only name, user and date, and the
            // detail form needs each log's id.
            this.getPageCache().put(DATA_CACHE, SerializationUtils.toJsonString(list));
            for (DynamicObject data : list) {
                // Rows are appended in list order, so grid row i and list element i always refer
                // to the same log.
                DynamicObject dynamicObject = dynamicObjects.addNew();
                dynamicObject.set("operatetype", data.getString("opname"));
                dynamicObject.set("modifier", data.get("username"));
                dynamicObject.set("modifytime", data.get("opdate"));
            }
        }
    }

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        EntryGrid entryGrid = this.getControl("entryentity");
        entryGrid.addCellClickListener(this);
    }

    public void cellClick(CellClickEvent cellClickEvent) {
        // Only clicks on the operation column update the stored row; clicks on other cells leave
        // the previous value in place.
        if ("operationcolumnap".equals(cellClickEvent.getFieldKey())) {
            this.getPageCache().put(RECENTLY_CLICK_ROW, String.valueOf(cellClickEvent.getRow()));
        }

    }

    /**
     * Required by CellClickListener; double clicks are not used.
     */
    public void cellDoubleClick(CellClickEvent cellClickEvent) {
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate)args.getSource();
        String key = formOperate.getOperateKey();
        if (VIEWDETAIL.equals(key)) {
            String dataCache = this.getPageCache().get(DATA_CACHE);
            String recentlyClickRow = this.getPageCache().get(RECENTLY_CLICK_ROW);
            // Both the list and a clicked row must be cached; otherwise the operation opens
            // nothing.
            if (HRStringUtils.isNotEmpty(dataCache) && HRStringUtils.isNotEmpty(recentlyClickRow)) {
                List<Map<String, Object>> list = SerializationUtils.fromJsonStringToList(dataCache, Map.class);
                int row = Integer.parseInt(recentlyClickRow);
                // The row must be within the deserialized list; for example row 3 with a
                // two-element list opens nothing.
                if (!CollectionUtils.isEmpty(list) && list.size() > row) {
                    FormShowParameter showParameter = new FormShowParameter();
                    showParameter.getOpenStyle().setShowType(ShowType.Modal);
                    // The id of the clicked log is read from the deserialized map and is the only
                    // key the detail form receives.
                    showParameter.setCustomParam("id", list.get(row).get("id"));
                    showParameter.setCustomParam("timeLine", this.getView().getFormShowParameter().getCustomParam("timeLine"));
                    showParameter.setFormId("hspm_changerecorddetail");
                    showParameter.setStatus(OperationStatus.VIEW);
                    this.getView().showForm(showParameter);
                }
            }
        }

    }
}
