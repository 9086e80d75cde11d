/*
 * Shows the changed fields of a change-request bill (hspm_infoapproval) on its detail form and
 * takes the approver's verdicts. The changes go to the client-drawn control "approvaldetailap",
 * grouped by their first-level group, in the order of the file-view field list that the form
 * cached as JSON ("fileview_field_info_cache"), under the file view's display names; rows of a
 * first submission and rows whose value did not change are left out. A custom event of that
 * control carries one verdict as JSON, {"entryid": 1, "status": true, "reason": "..."}
 * (status true marks the field as not passed); it is written into the bill's row. When it cannot
 * be written, the page-cache "success" value becomes "0", so the form cancels its next operation.
 */
package kd.hr.hspm.business.approval;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.IFormView;
import kd.bos.form.control.CustomControl;
import kd.bos.form.events.CustomEventArgs;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.business.internal.ValueConvertSupport;

public class ApprovalInfoDetailService {

    private static final String DETAIL_CONTROL = "approvaldetailap";

    private static final String FILEVIEW_FIELD_INFO_CACHE = "fileview_field_info_cache";

    private final IFormView view;

    private final CustomEventArgs eventArgs;

    private final boolean init;

    /**
     * @param view      the detail form
     * @param eventArgs the custom event to handle, or null when the form loads
     * @param init      true when the form loads, which starts with no failed verdict
     */
    public ApprovalInfoDetailService(IFormView view, CustomEventArgs eventArgs, boolean init) {
        this.view = view;
        this.eventArgs = eventArgs;
        this.init = init;
    }

    /**
     * Sends the changed fields, grouped, to the detail control.
     */
    public void initLoadEntryData() {
        if (init) {
            view.getPageCache().put("success", "1");
        }
        String cached = view.getPageCache().get(FILEVIEW_FIELD_INFO_CACHE);
        List<Map<String, Object>> fieldInfos = HRStringUtils.isNotEmpty(cached)
                ? SerializationUtils.fromJsonString(cached, List.class) : new ArrayList<>();
        List<DynamicObject> rows = new ArrayList<>();
        for (DynamicObject row : view.getModel().getEntryEntity("entryentity")) {
            if (!row.getBoolean("isfirstsubmit")) {
                rows.add(row);
            }
        }
        rows.sort((one, other) -> Integer.compare(fieldIndex(fieldInfos, one), fieldIndex(fieldInfos, other)));
        Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<>();
        for (DynamicObject row : rows) {
            String oldValue = ValueConvertSupport.getValueStrFromBillField(row, "oldvalue");
            String newValue = ValueConvertSupport.getValueStrFromBillField(row, "newvalue");
            if (oldValue.equals(newValue)) {
                continue;
            }
            int index = fieldIndex(fieldInfos, row);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("entryid", row.getPkValue());
            item.put("displayname", index < fieldInfos.size()
                    ? fieldInfos.get(index).get("displayname") : row.getString("displayname"));
            item.put("oldvalue", oldValue);
            item.put("newvalue", newValue);
            item.put("status", row.getBoolean("status"));
            item.put("reason", row.getString("reason"));
            groups.computeIfAbsent(row.getString("firstgroup"), key -> new ArrayList<>()).add(item);
        }
        List<Map<String, Object>> data = new ArrayList<>();
        groups.forEach((name, fields) -> {
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("groupname", name);
            group.put("fields", fields);
            data.add(group);
        });
        CustomControl control = view.getControl(DETAIL_CONTROL);
        control.setData(data);
    }

    /**
     * Writes the verdict that the detail control sent into the bill's row and shows the fields
     * again; a verdict that cannot be written sets the page-cache "success" to "0".
     */
    public void doCustomEvent() {
        if (eventArgs == null || !DETAIL_CONTROL.equals(eventArgs.getKey())) {
            return;
        }
        DynamicObjectCollection rows = view.getModel().getEntryEntity("entryentity");
        int rowIndex = -1;
        JSONObject verdict = null;
        try {
            verdict = JSON.parseObject(eventArgs.getEventArgs());
            for (int i = 0; verdict != null && i < rows.size(); i++) {
                if (Objects.equals(rows.get(i).getLong("id"), verdict.getLong("entryid"))) {
                    rowIndex = i;
                }
            }
        } catch (JSONException e) {
            rowIndex = -1;
        }
        if (rowIndex < 0) {
            view.getPageCache().put("success", "0");
            return;
        }
        view.getModel().setValue("status", verdict.getBooleanValue("status"), rowIndex);
        view.getModel().setValue("reason", verdict.getString("reason"), rowIndex);
        initLoadEntryData();
    }

    /** The place of a row's field in the file-view field list; after all of them when it is not listed. */
    private static int fieldIndex(List<Map<String, Object>> fieldInfos, DynamicObject row) {
        for (int i = 0; i < fieldInfos.size(); i++) {
            if (Objects.equals(fieldInfos.get(i).get("number"), row.getString("fieldname"))) {
                return i;
            }
        }
        return fieldInfos.size();
    }
}
