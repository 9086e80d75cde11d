/*
 * Backs the hspm_attachmenttypefield picker dialog. On creation it turns the fieldNumberMap custom
 * parameter into entry rows, one per map entry. When OK is clicked, it returns the current row's
 * name and number to the opener as a map. The opener's close callback reads the keys "name" and
 * "number" from that map, and the openFlag "attachmentname" relabels the two columns.
 */
package kd.hr.hspm.formplugin.web.attachment;

import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.field.TextEdit;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

/**
 * 附件类型字段选择界面插件：列出传入的名称和标识，确认后将选中行返回父界面
 */
public final class AttachmentTypeFieldFormPlugin extends HRDataBaseEdit {

    @Override
    public void registerListener(EventObject e) {
        this.addClickListeners("btnok");
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        // 1、获取传递参数，为空直接返回
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        if (formShowParameter == null) {
            return;
        }
        // 1.2：获取打开窗体标识，附件面板时修改名称和标识列的标题
        String openFlag = formShowParameter.getCustomParam("openFlag");
        // Only this flag relabels the columns; other openers keep the form's default captions.
        if ("attachmentname".equals(openFlag)) {
            TextEdit attachmentNameTextEdit = this.getView().getControl("name");
            attachmentNameTextEdit.setCaption(new LocaleString(ResManager.loadKDString("附件名称", "AttachmentTypeFieldFormPlugin_0", "hr-hspm-formplugin", new Object[0])));
            TextEdit attachmentNumberTextEdit = this.getView().getControl("number");
            attachmentNumberTextEdit.setCaption(new LocaleString(ResManager.loadKDString("附件标识", "AttachmentTypeFieldFormPlugin_1", "hr-hspm-formplugin", new Object[0])));
        }
        // 2、获取字段信息键值对，Map的名称和标识。构造列表明细数据
        Map<String, String> fieldNumberMap = formShowParameter.getCustomParam("fieldNumberMap");
        // Map keys fill the number column and values fill the name column, in the map's iteration
        // order.
        if (!fieldNumberMap.isEmpty()) {
            for (Map.Entry<String, String> mapEntry : fieldNumberMap.entrySet()) {
                int row = this.getModel().createNewEntryRow("entryentity");
                this.getModel().setValue("name", mapEntry.getValue(), row);
                this.getModel().setValue("number", mapEntry.getKey(), row);
            }
        }
    }

    @Override
    public void click(EventObject evt) {
        // 1、获取控件标识，判断按钮的逻辑
        String key = ((Control)evt.getSource()).getKey();
        if ("btnok".equals(key)) {
            // 1.1、获取选中的列表明细
            int currentRow = this.getModel().getEntryCurrentRowIndex("entryentity");
            DynamicObject currentEntry = this.getModel().getEntryRowEntity("entryentity", currentRow);
            // 返回名称：name和标识：number
            Map<String, String> map = new LinkedHashMap<>();
            map.put("name", currentEntry.getString("name"));
            map.put("number", currentEntry.getString("number"));
            // The data is handed to the parent before the dialog closes, so the parent's
            // closedCallBack receives it.
            this.getView().returnDataToParent(map);
            this.getView().close();
        }
    }
}
