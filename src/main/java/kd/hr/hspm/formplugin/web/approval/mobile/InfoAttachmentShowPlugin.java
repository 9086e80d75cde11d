/*
 * Shows the attachments behind one changed field in a mobile modal form. beforeBindData reads the
 * "data" row map and the "key" custom parameters set by the opener. It then picks the value under
 * that key and branches on the field type. A picture path is converted into attachment data.
 * Attachment ids are resolved either as attachment-field records or as panel attachments of the
 * originating entity. setAttachmentField fills in preview URLs and pushes the finished list
 * straight to the client panel "attachmentpanelap".
 */
package kd.hr.hspm.formplugin.web.approval.mobile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.hr.hspm.business.util.AttachmentUtil;
import kd.sdk.hr.hspm.common.enums.FieldTypeEnum;
import kd.sdk.hr.hspm.common.utils.BusinessUtils;

public final class InfoAttachmentShowPlugin extends HRDynamicFormBasePlugin {
    private static final Log LOGGER = LogFactory.getLog(InfoAttachmentShowPlugin.class);

    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        // "data" is one change map from the detail list, and "key" names the entry in it
        // ("newvalue" or "oldvalue" when opened from InfoGroupDetailPlugin) that holds the value
        // to show.
        Map<String, Object> item = (Map<String, Object>) this.getView().getFormShowParameter().getCustomParam("data");
        String key = (String) this.getView().getFormShowParameter().getCustomParam("key");
        if(item != null && HRStringUtils.isNotEmpty(key)){
            String entityName = (String) item.get("originnum");
            String fieldName = (String) item.get("fieldname");
            String value = (String) item.get(key);
            String fieldType = (String) item.get("fieldtype");
            FieldTypeEnum fieldTypeEnum = FieldTypeEnum.geCodeByFieldType(fieldType);
            if(fieldTypeEnum == FieldTypeEnum.PICTURE){
                if(HRStringUtils.isNotEmpty(value)){
                    this.setAttachmentField(AttachmentUtil.changePicToAttachment(value, entityName));
                }
            } else if(fieldTypeEnum == FieldTypeEnum.ATTACHMENT){
                // A value of "0" means no attachment, the same rule getFileName in the detail form
                // uses to print "-".
                if(HRStringUtils.isNotEmpty(value) && !"0".equals(value)){
                    Map<String, IDataEntityProperty> propertyMap = BusinessUtils.getEntityProp(entityName);
                    List<Map<String, Object>> attachmentData = new ArrayList<>();
                    // If the originating entity declares a property named fieldName, the value
                    // holds bd_attachment ids of an attachment field; otherwise the value is used
                    // as the key of the entity's attachment panel.
                    if(propertyMap.get(fieldName) != null){
                        attachmentData = this.getAttachmetaFieldData(value);
                    } else {
                        attachmentData = AttachmentServiceHelper.getAttachments(entityName, value, (String)item.get("fieldname"));
                    }
                    this.setAttachmentField(attachmentData);
                }
            }
        }
    }

    private List<Map<String, Object>> getAttachmetaFieldData(String current) {
        List<Map<String, Object>> attachDataList = new ArrayList<>();
        // "-" is the placeholder for no value; returning an empty list makes setAttachmentField a
        // no-op.
        if("-".equals(current) || HRStringUtils.isEmpty(current)){
            return attachDataList;
        }
        // Several ids are separated by semicolons, e.g. "101;102" becomes [101, 102]; every piece
        // must parse as a long, or Long.valueOf throws NumberFormatException.
        String[] queryIds = new String[]{current};
        if(current.contains(";")){
            queryIds = current.split(";");
        }
        Long[] queryIdArr = Arrays.stream(queryIds).map(Long::valueOf).toArray(Long[]::new);
        DynamicObject[] sourceAttachments = BusinessDataServiceHelper.load(queryIdArr, EntityMetadataCache.getDataEntityType("bd_attachment"));

        for(DynamicObject attachObj : sourceAttachments){
            // Each loaded attachment record is expanded into panel data maps against this view's
            // entity id.
            attachDataList.addAll(BusinessUtils.buildAttachmentDataFromEdit(this.getView().getEntityId(), attachObj));
        }
        return attachDataList;
    }

    private void setAttachmentField(List<Map<String, Object>> attachmentDataPanels) {
        // A null or empty list leaves the panel as it is.
        if (CollectionUtils.isEmpty(attachmentDataPanels)) {
            return;
        }

        for (Map<String, Object> map : attachmentDataPanels) {
            // Entries without their own preview URL reuse their download URL, so every file in the
            // panel can be previewed.
            if (!map.containsKey("previewurl")) {
                map.put("previewurl", map.get("url"));
            }
            map.put("visible", "1111");
        }
        AttachmentPanel attachmentEdit = this.getView().getControl("attachmentpanelap");
        // The list is written to the panel's client-side "v" property, not through the data model.
        IClientViewProxy proxy = attachmentEdit.getView().getService(IClientViewProxy.class);
        proxy.setFieldProperty(attachmentEdit.getKey(), "v", attachmentDataPanels);
    }
}
