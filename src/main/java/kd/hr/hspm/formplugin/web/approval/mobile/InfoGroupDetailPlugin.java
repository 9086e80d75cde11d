/*
 * Mobile approval detail form that lists the field changes of one info-group bill and lets the
 * approver accept or reject each row. beforeBindData rebuilds "entryentity" from the "data" list
 * of change maps. Each non-deleted audited field becomes its own row (type "0", or "1" for
 * attachments), and each deleted record becomes one combined row (type "2"). Values first pass
 * through the MobileBillDetailExtUtil extension via modifyExtData. Yes/no clicks set the row
 * status, and propertyChanged copies status and reason edits to the parent view's rows sharing the
 * same datarefid. The attachment containers open hspm_infomobattchment for the clicked row.
 */
package kd.hr.hspm.formplugin.web.approval.mobile;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleDynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.Vector;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.sdk.hr.hspm.business.extpoint.file.EmployeeBillEventArgs;
import kd.sdk.hr.hspm.business.extpoint.file.MobileBillDetailExtUtil;
import kd.sdk.hr.hspm.common.enums.FieldTypeEnum;
import kd.sdk.hr.hspm.common.utils.BusinessUtils;
import kd.sdk.hr.hspm.common.utils.InfoGroupApprovalUtil;

public final class InfoGroupDetailPlugin extends HRDynamicFormBasePlugin {
    @Override
    public void registerListener(EventObject event) {
        super.registerListener(event);
        // All six yes/no vectors and both attachment containers route to click, which matches on
        // exactly these keys.
        Vector noVec = this.getControl("no");
        noVec.addClickListener(this);
        Vector yesVec = this.getControl("yes");
        yesVec.addClickListener(this);

        Vector no1Vec = this.getControl("no1");
        no1Vec.addClickListener(this);
        Vector yes1Vec = this.getControl("yes1");
        yes1Vec.addClickListener(this);

        Vector no2Vec = this.getControl("no2");
        no2Vec.addClickListener(this);
        Vector yes2Vec = this.getControl("yes2");
        yes2Vec.addClickListener(this);

        Container afterAtt = this.getControl("after_att");
        afterAtt.addClickListener(this);

        Container beforeAtt = this.getControl("before_att");
        beforeAtt.addClickListener(this);
    }

    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        List<Map<String, Object>> list = (List<Map<String, Object>>) this.getView().getFormShowParameter().getCustomParam("data");
        String billStatus = (String) this.getView().getFormShowParameter().getCustomParam("billstatus");
        // Bills in status F, G, C or E are read-only: every row gets isview true, and the view is
        // switched to VIEW status at the end.
        boolean isView = "F".equals(billStatus) || "G".equals(billStatus) || "C".equals(billStatus) || "E".equals(billStatus);
        if(!CollectionUtils.isEmpty(list)){
            DynamicObjectCollection dynamicObjects = this.getModel().getEntryEntity("entryentity");
            Label flex_name = this.getControl("flex_name");
            // The header text and the visible operation label come from the first map only.
            // isShowLabel "false" hides all three labels; otherwise isdel keeps dellabel, isnew
            // keeps newlabel, and anything else keeps modifylabel.
            Map<String, Object> firstData = list.get(0);
            flex_name.setText((String) firstData.get("flexName"));
            if("false".equals(firstData.get("isShowLabel"))){
                this.getView().setVisible(false, "dellabel", "modifylabel", "newlabel");
            } else if(Boolean.TRUE.equals(firstData.get("isdel"))){
                this.getView().setVisible(false, "modifylabel", "newlabel");
            } else if(Boolean.TRUE.equals(firstData.get("isnew"))){
                this.getView().setVisible(false, "modifylabel", "dellabel");
            } else {
                this.getView().setVisible(false, "dellabel", "newlabel");
            }

            // Rows are rebuilt from scratch on every bind.
            dynamicObjects.clear();
            // Maps that are not deletions are shown one field per row; deletions are grouped
            // separately below.
            List<Map<String, Object>> updateList = list.stream().filter((val) -> {
                return !Boolean.TRUE.equals(val.get("isdel"));
            }).collect(Collectors.toList());
            for(Map<String, Object> item : updateList){
                String auditField = (String) item.get("isauditfiled");
                // Only maps whose isauditfiled is "1" produce rows.
                if(!"1".equals(auditField)){
                    continue;
                }
                // The extension may rewrite the old and new values, so the equality check below
                // compares the rewritten values.
                this.modifyExtData(item);
                Object newValue = item.get("newvalue");
                Object oldValue = item.get("oldvalue");
                // Equal old and new values are skipped; a row is still shown when either side is
                // null.
                if(!Objects.isNull(newValue) && !Objects.isNull(oldValue) && newValue.equals(oldValue)){
                    continue;
                }
                DynamicObject showDy = dynamicObjects.addNew();
                showDy.set("type", "0");
                // Deleted maps were filtered out above, so here this resolves to "1" for a new
                // record and "0" for a modification.
                showDy.set("operatetype", Boolean.TRUE.equals(item.get("isdel")) ? "2" : (Boolean.TRUE.equals(item.get("isnew")) ? "1" : "0"));
                showDy.set("fieldname", item.get("displayname"));
                showDy.set("newvalue", newValue);
                this.handleAuditResult(showDy, item);
                showDy.set("isview", isView);
                if(oldValue != null){
                    showDy.set("oldvalue", oldValue);
                }
                // Every map must carry a Boolean isAttachment, because the cast unboxes it.
                if((boolean)item.get("isAttachment")){
                    showDy.set("attfieldname", item.get("displayname"));
                    showDy.set("attoldvalue", getFileName(item, "oldvalue"));
                    showDy.set("attnewvalue", getFileName(item, "newvalue"));
                    showDy.set("type", "1");
                }
            }

            // Deleted maps are grouped by their Long dataid, so each deleted record yields one row
            // listing all of its fields.
            Map<Long, List<Map<String, Object>>> deleteListMap = list.stream().filter((val) -> {
                return Boolean.TRUE.equals(val.get("isdel"));
            }).collect(Collectors.groupingBy((val)->{
                return (Long) val.get("dataid");
            }));

            if(deleteListMap.size() > 0){
                for(Map.Entry<Long, List<Map<String, Object>>> entry : deleteListMap.entrySet()){
                    List<Map<String, Object>> deletedFields = entry.getValue();
                    DynamicObject showDy = dynamicObjects.addNew();
                    showDy.set("type", "2");
                    showDy.set("operatetype", "2");

                    StringBuilder displayNameSb = new StringBuilder();
                    StringBuilder newValueSb = new StringBuilder();
                    StringBuilder oldValueSb = new StringBuilder();
                    Object newValue;
                    Object oldValue;
                    Map<String, Object> field;
                    // The fields of one record are joined with line separators into three parallel
                    // multi-line texts. The old value is shown, or "-" when it is empty, and the
                    // new value is always "-".
                    for(int idx = 0; idx < deletedFields.size(); idx++) {
                        field = deletedFields.get(idx);
                        newValue = field.get("newvalue");
                        oldValue = field.get("oldvalue");
                        if(newValue == oldValue) continue;
                        this.modifyExtData(field);
                        String auditField = (String) field.get("isauditfiled");
                        if(!"1".equals(auditField)){
                            continue;
                        }
                        if(newValueSb.length() > 0){
                            displayNameSb.append(System.lineSeparator());
                            newValueSb.append(System.lineSeparator());
                            oldValueSb.append(System.lineSeparator());
                        }
                        displayNameSb.append((String) field.get("displayname"));
                        oldValueSb.append(HRStringUtils.isEmpty((String) field.get("oldvalue")) ? "-" : (String) field.get("oldvalue"));// 删除时直接展示原值
                        newValueSb.append("-");
                    }

                    showDy.set("delfieldname", displayNameSb.toString());
                    showDy.set("delnewvalue", newValueSb.toString());
                    showDy.set("deloldvalue", oldValueSb.toString());

                    // The combined row takes its link id, status and reason from the record's
                    // first field.
                    Map<String, Object> item = deletedFields.get(0);
                    this.handleAuditResult(showDy, item);
                    showDy.set("isview", isView);
                }
            }

            // With nothing to show, the form closes itself.
            if(dynamicObjects.isEmpty()){
                this.getView().close();
            }
        }
        if(isView){
            this.getView().setStatus(OperationStatus.VIEW);
        }
    }

    private void modifyExtData(Map<String, Object> item) {
        // Maps must carry Long dataid and id values and String value entries, or the casts throw.
        EmployeeBillEventArgs paramsDTO = new EmployeeBillEventArgs((String)item.get("firstgroupnum"), ((Long)item.get("dataid")).longValue(), (String)item.get("entityname"), (String)item.get("fieldname"),
                (String)item.get("oldvalue"), (String)item.get("newvalue"), ((Long)item.get("id")).longValue());
        MobileBillDetailExtUtil.modifyEmployeeBillDetail(paramsDTO);
        // The extension's before/after results are written back into the map, so later reads of
        // oldvalue and newvalue see the modified values.
        item.put("oldvalue", paramsDTO.getBefore());
        item.put("newvalue", paramsDTO.getAfter());
    }

    private void showAttachment(int row, String fieldKey) {
        DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
        if(CollectionUtils.isEmpty(entryEntity)){
            return;
        }
        DynamicObject dynamicObject = entryEntity.get(row);
        // datarefid holds the entryid of the source map (set in handleAuditResult) and is used to
        // find the original map for the clicked row.
        Long clickEntryId = (Long) dynamicObject.get("datarefid");
        List<Map<String, Object>> list = (List<Map<String, Object>>) this.getView().getFormShowParameter().getCustomParam("data");
        if(!CollectionUtils.isEmpty(list) && list.size() > row){
            Optional<Map<String, Object>> clickedItem = list.stream().filter((data) -> {
                return clickEntryId.equals(data.get("entryid"));}).findFirst();
            if(!clickedItem.isPresent()){
                return;
            }
            Map<String, Object> showMap = clickedItem.get();

            MobileFormShowParameter formShowParameter = new MobileFormShowParameter();
            formShowParameter.setFormId("hspm_infomobattchment");
            formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
            formShowParameter.setCustomParam("data", showMap);
            if("after_att".equals(fieldKey)){
                // The key tells InfoAttachmentShowPlugin which side of the change to display.
                formShowParameter.setCustomParam("key", "newvalue");
            } else {
                formShowParameter.setCustomParam("key", "oldvalue");
            }
            this.getView().showForm(formShowParameter);
        }
    }

    private void handleAuditResult(DynamicObject showDy, Map<String, Object> item) {
        // datarefid links the row back to its source map and to the parent rows updated in
        // updateValueToParent.
        showDy.set("datarefid", item.get("entryid"));
        showDy.set("change", item.get("change"));
        showDy.set("status", item.get("status"));
        Object reason = item.get("reason");
        showDy.set("reason", reason);

        // reasonisempty is true for a null reason, an empty JSONObject or an empty string; any
        // other type counts as filled.
        if(Objects.isNull(reason)){
            showDy.set("reasonisempty", true);
        } else if(reason instanceof JSONObject && ((JSONObject)reason).size() == 0){
            showDy.set("reasonisempty", true);
        } else if(reason instanceof String && HRStringUtils.isEmpty((String) reason)){
            showDy.set("reasonisempty", true);
        } else {
            showDy.set("reasonisempty", false);
        }
    }

    private String getFileName(Map<String, Object> item, String key){
        String value = (String) item.get(key);
        // An empty value or "0" means no file and is shown as "-".
        if(HRStringUtils.isEmpty(value) || "0".equals(value)){
            return "-";
        }
        String fieldType = (String) item.get("fieldtype");
        FieldTypeEnum fieldTypeEnum = FieldTypeEnum.geCodeByFieldType(fieldType);
        if(fieldTypeEnum == FieldTypeEnum.PICTURE){
            // A picture value is a path, and its name is the text after the last slash, e.g.
            // "img/a/photo.jpg" gives "photo.jpg".
            return value.substring(value.lastIndexOf("/")+1);
        } else if(fieldTypeEnum == FieldTypeEnum.ATTACHMENT){
            String fieldName = (String) item.get("fieldname");
            String originName = (String) item.get("originnum");
            Map<String, IDataEntityProperty> entityProp = BusinessUtils.getEntityProp(originName);
            String attachmentName;
            // This uses the same rule as InfoAttachmentShowPlugin: no declared property means the
            // value is an attachment-panel key; otherwise it holds bd_attachment ids.
            if(entityProp.get(fieldName) == null){
                attachmentName = getAttachmentPanel(value, fieldName, originName);
            } else{
                attachmentName = getAttachmentField(value);
            }

            return HRObjectUtils.isEmpty(attachmentName) ? "-" : attachmentName;
        }
        return "-";
    }

    /**
     * 获取附件面板附件
     */
    private String getAttachmentPanel(String value, String fieldName, String originName) {
        List<Map<String, Object>> attachmentDatas = AttachmentServiceHelper.getAttachments(originName, value, fieldName);
        if(!CollectionUtils.isEmpty(attachmentDatas)){
            StringBuilder sb = new StringBuilder();
            // Names are joined with commas, e.g. "a.pdf,b.png"; null is returned when the panel
            // has no attachments.
            for(Map<String, Object> map : attachmentDatas){
                if(sb.toString().length() > 0){
                    sb.append(",");
                }
                sb.append(map.get("name"));
            }
            return sb.toString();
        }
        return null;
    }

    /**
     * 获取附件字段附件
     */
    private String getAttachmentField(String value) {
        // The empty string returned here is turned into "-" by getFileName.
        if("-".equals(value)){
            return "";
        }
        // Semicolon-separated ids, e.g. "101;102", are loaded together; each piece must parse as a
        // long.
        String[] queryIds = new String[]{value};
        if(value.contains(";")){
            queryIds = value.split(";");
        }
        Long[] queryIdArr = Arrays.stream(queryIds).map(Long::valueOf).toArray(Long[]::new);
        DynamicObject[] sourceAttachments = BusinessDataServiceHelper.load(queryIdArr, EntityMetadataCache.getDataEntityType("bd_attachment"));
        // Null is returned when no record loads, which getFileName shows as "-".
        if(sourceAttachments == null || sourceAttachments.length == 0){
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for(DynamicObject dynamicObject : sourceAttachments){
            if(sb.toString().length() > 0){
                sb.append(",");
            }
            sb.append(dynamicObject.get("name"));
        }
        return sb.toString();
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        String propertyName = args.getProperty().getName();
        // Only status and reason edits are mirrored to the parent; other changes stay local to
        // this form.
        switch(propertyName) {
            case "status":
            case "reason":
                this.updateValueToParent(propertyName, args.getChangeSet());
                break;
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control) evt.getSource();
        String billStatus = (String) this.getView().getFormShowParameter().getCustomParam("billstatus");
        // In status G or C, yes/no clicks change nothing. Otherwise "yes" sets the current row's
        // status to false and "no" sets it to true.
        if(!"G".equals(billStatus) && !"C".equals(billStatus)){
            if("yes".equals(source.getKey()) || "yes1".equals(source.getKey()) || "yes2".equals(source.getKey())){
                int rowIndex = this.getModel().getEntryCurrentRowIndex("entryentity");
                this.getModel().setValue("status", false,rowIndex);
            }
            if("no".equals(source.getKey()) || "no1".equals(source.getKey()) || "no2".equals(source.getKey())){
                int rowIndex = this.getModel().getEntryCurrentRowIndex("entryentity");
                this.getModel().setValue("status", true,rowIndex);
            }
        }
        // The attachment containers open in every bill status.
        if("after_att".equals(source.getKey()) || "before_att".equals(source.getKey())){
            int currentRowIndex = this.getView().getModel().getEntryCurrentRowIndex("entryentity");
            this.showAttachment(currentRowIndex, source.getKey());
        }
    }

    private void updateValueToParent(String propertyName, ChangeData[] changeData){
        IFormView parentView = this.getView().getParentView();
        if(parentView != null){
            DynamicObjectCollection dynamicObjects = parentView.getModel().getEntryEntity("entryentity");
            if(!CollectionUtils.isEmpty(dynamicObjects)){
                // Only the first change-set entry is used, and every parent row found for its
                // datarefid receives the value.
                List<DynamicObject> changeList = InfoGroupApprovalUtil.findDynamicObjects(dynamicObjects, changeData[0].getDataEntity().getLong("datarefid"));
                if("status".equals(propertyName)){
                    for(DynamicObject dynamicObject : changeList) {
                        dynamicObject.set("status", changeData[0].getNewValue());
                    }
                } else if("reason".equals(propertyName)){
                    for(DynamicObject dynamicObject : changeList) {
                        // The reason is multilingual: each language entry is copied into the
                        // parent row's existing OrmLocaleValue, which is then set back on the row.
                        LocaleDynamicObjectCollection value = (LocaleDynamicObjectCollection)changeData[0].getNewValue();
                        OrmLocaleValue localeValue = (OrmLocaleValue)dynamicObject.get("reason");
                        this.changeToOrmLocaleValue(value, localeValue);
                        dynamicObject.set("reason", localeValue);
                    }
                }
                // Refreshing the entry cache makes the parent model reflect the in-place edits.
                parentView.getModel().updateEntryCache(dynamicObjects);
            }
        }
    }

    private void changeToOrmLocaleValue(LocaleDynamicObjectCollection localeDyCollection, OrmLocaleValue localeValue){
        // column 1 holds the language, column 2 the localized text
        for(DynamicObject dy : localeDyCollection){
            // Only languages present in the collection are set, so any other language keeps its
            // earlier text; a null column value makes toString throw.
            localeValue.setItem(dy.get(1).toString(), dy.get(2).toString());
        }
    }
}
