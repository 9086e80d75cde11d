/*
 * Shows an information item's attachment or picture value on an approval page. The input comes
 * from the "data" map and "key" value passed as custom parameters. beforeBindData picks one of two
 * displays from the item's field type. Attachment maps go to the attachment panel through
 * setAttachmentfield. Loaded bd_attachment records are bound to the attachment field through
 * setAttachmentFieldEntry. Each helper hides the other control, so only one display remains
 * visible.
 */
package kd.hr.hspm.formplugin.web.approval;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.hr.hspm.business.util.AttachmentUtil;
import kd.sdk.hr.hspm.common.enums.FieldTypeEnum;

/**
 * hr-hspm-formplugin
 * 信息项附件字段在审批页面展示的插件类
 *
 */
public final class AttachmentApprovalShowPlugin extends HRDynamicFormBasePlugin {

    private static final Log LOGGER = LogFactory.getLog(AttachmentApprovalShowPlugin.class);
    private static final String ATTACHMENT_PANEL_AP = "attachmentpanelap";
    private static final String ATTACHMENT_FIELD = "attachmentfield";


    /**
     * 界面数据加载前触发的事件
     */
    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        Map<String, Object> item = formShowParameter.getCustomParam("data");
        String value = formShowParameter.getCustomParam("key");
        // Without the item map or a non-empty key value nothing is loaded and both controls keep
        // their initial visibility.
        if (item == null || !HRStringUtils.isNotEmpty(value)) {
            return;
        }
        // formid is the form the value came from; it and fieldname are passed to the attachment
        // lookups.
        String originName = (String) item.get("formid");
        String fieldType = (String) item.get("fieldtype");

        FieldTypeEnum fieldTypeEnum = FieldTypeEnum.geCodeByFieldType(fieldType);
        if (fieldTypeEnum == FieldTypeEnum.PICTURE) {
            // 决断表单信息项为图片字段时，需特殊处理
            if (HRStringUtils.isNotEmpty(value)) {
                setAttachmentfield(AttachmentUtil.changePicToAttachment(value, originName));
            }
        } else if (fieldTypeEnum == FieldTypeEnum.ATTACHMENT && HRStringUtils.isNotEmpty(value) && !"0".equals(value)) {
            // Without extrainfo the key is treated as the record id whose attachments are fetched
            // for fieldname; with it, the key holds bd_attachment ids directly.
            if (HRObjectUtils.isEmpty(item.get("extrainfo"))) {
                List<Map<String, Object>> attachmentDatas = AttachmentServiceHelper.getAttachments(originName, value, (String) item.get("fieldname"));
                setAttachmentfield(attachmentDatas);
            } else {
                if ("-".equals(value) || !HRStringUtils.isNotEmpty(value)) return;
                List<Long> queryIds = new ArrayList<>(10);
                if (value.contains(";")) {
                    // Ids are separated by semicolons, so "101;102" loads records 101 and 102; a
                    // non-numeric part throws NumberFormatException, which this method does not
                    // catch.
                    String[] queryIdArr = value.split(";");
                    queryIds = Arrays.stream(queryIdArr).map(Long::valueOf).collect(Collectors.toList());
                } else {
                    queryIds.add(Long.parseLong(value));
                }
                DynamicObject[] sourceAttachments = BusinessDataServiceHelper.
                        load(queryIds.toArray(), EntityMetadataCache.
                                getDataEntityType("bd_attachment"));
                setAttachmentFieldEntry(sourceAttachments);
            }

        }

    }

    private void setAttachmentfield(List<Map<String, Object>> attachmentDataPanels) {
        if (!CollectionUtils.isEmpty(attachmentDataPanels)) {
            for (Map<String, Object> map : attachmentDataPanels) {
                // Entries lacking previewurl fall back to their url so the panel can still preview
                // them.
                if (!map.containsKey("previewurl")) {
                    map.put("previewurl", map.get("url"));
                }
                map.put("visible", "1111");
            }
            //将取得的附件动态填充到附件面板里面
            AttachmentPanel attachmentEdit = this.getView().getControl(ATTACHMENT_PANEL_AP);
            //设置附件属性值
            IClientViewProxy proxy = attachmentEdit.getView().getService(IClientViewProxy.class);
            // The list is pushed straight to the client as the panel's "v" property rather than
            // through the data model.
            proxy.setFieldProperty(attachmentEdit.getKey(), "v", attachmentDataPanels);
            // 隐藏信息项附件字段，展示附件面板 ATTACHMENT_PANEL
            this.getView().setVisible(false, ATTACHMENT_FIELD);
        }
    }

    private void setAttachmentFieldEntry(DynamicObject[] attachmentDataArr) {
        // A null or empty result leaves both controls as they are.
        if (attachmentDataArr == null || attachmentDataArr.length == 0) {
            return;
        }
        // Only the ids are needed; the attachment field is set with the array of bd_attachment
        // ids.
        List<Object> baseDataIdList = Arrays.stream(attachmentDataArr).map(dy -> dy.get("id")).collect(Collectors.toList());
        this.getView().getModel().setValue(ATTACHMENT_FIELD, baseDataIdList.toArray());
        // 隐藏附件面板 ATTACHMENT_PANEL，展示信息项附件字段
        this.getView().setVisible(false, ATTACHMENT_PANEL_AP);
    }


}
