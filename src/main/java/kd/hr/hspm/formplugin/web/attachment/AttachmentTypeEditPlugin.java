/*
 * Drives an edit form that configures a person attachment category. The user first picks an entity
 * object through an F7 lookup. The plugin then fills in the entity type and the person field, plus
 * the attachment panel name and number when the entity has exactly one panel. Clicks on the
 * panel-name, person-field and entry field-name cells open the shared hspm_attachmenttypefield
 * picker, passing a number-to-name map as fieldNumberMap. A click on the field-value cell opens
 * the standard bos_listf7 list for the chosen field's base entity. Each dialog's close callback
 * uses the field key as its action id, and closedCallBack routes on that id.
 */
package kd.hr.hspm.formplugin.web.attachment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.BasedataProp;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.util.CollectionUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.hr.hspm.business.util.attachment.AttachmentUtil;
import kd.hr.hspm.common.enums.attachment.AttachmentEmployeeModelEnum;
import kd.hrmp.hrpi.common.constants.dto.EmployeeModelConfigDTO;

/**
 * 人员附件分类表单编辑界面插件
 */
public final class AttachmentTypeEditPlugin extends HRDataBaseEdit implements BeforeF7SelectListener {

    @Override
    public void registerListener(EventObject e) {
        // These keys are not F7 fields, so their clicks are routed through click to open the
        // custom picker dialogs instead of a platform lookup.
        this.addClickListeners("attachmentname", "personfield", "fieldname", "fieldval");
        // 获取实体对象控件，增加F7选择监听
        final BasedataEdit entityObject = this.getControl("entityobject");
        // If the layout has no entityobject control, no listener is attached and the lookup opens
        // without the app scope and exclusion filters below.
        if (entityObject != null) {
            entityObject.addBeforeF7SelectListener(this);
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        // Only entityobject registers this listener, but the name check keeps any later-registered
        // F7 field from getting these filters.
        String propertyName = beforeF7SelectEvent.getProperty().getName();
        if ("entityobject".equals(propertyName)) {
            ListShowParameter param = (ListShowParameter)beforeF7SelectEvent.getFormShowParameter();
            // 设置使用范围过滤
            Set<String> appScopeSet = new HashSet<>();
            // Limits the lookup list to the single business application with this id, passed as a
            // JSON array under the bizappids custom parameter.
            appScopeSet.add("0QO140ANVBBZ");
            param.setCustomParam("bizappids", SerializationUtils.toJsonString(appScopeSet));
            // 过滤列表
            String invalidNumber = AttachmentUtil.queryDevConfigLargeBusinessValueTag("employee_relation_table_invalid");
            // The configured value is a comma-separated list of entity numbers. For example, "a,b"
            // becomes ["a","b"], and the not-in filter below hides both from the list.
            List<String> invalidNumbers = Arrays.asList(invalidNumber.split(","));
            // This is the same parameter object as param, cast a second time; the caption and
            // filter are set on it before the list opens.
            ListShowParameter showParameter = (ListShowParameter)beforeF7SelectEvent.getFormShowParameter();
            showParameter.setCaption(ResManager.loadKDString("人员档案信息分类列表", "AttachmentTypeEditPlugin_13", "hr-hspm-formplugin", new Object[0]));
            showParameter.getListFilterParameter().setFilter(new QFilter("number", "not in", invalidNumbers));
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        // 获取当前行的设置项
        int currentRow = this.getModel().getEntryCurrentRowIndex("entryentity");
        String name = e.getProperty().getName();
        switch (name) {
            case "entityobject":
                // 人员附件分类，清空所有相关字段
                this.getModel().setValue("attachmentname", "");
                this.getModel().setValue("attachmentnumber", "");
                this.getModel().setValue("entitytype", "");
                this.getModel().setValue("personfield", "");
                // Existing entry rows describe fields of the previous entity, so they are deleted
                // outright rather than cleared cell by cell.
                this.getModel().deleteEntryData("entryentity");
                // This runs after the clearing so that the values it derives are not wiped; if the
                // entity object was cleared, it only shows a tip.
                this.propertyChangedEntityObject();
                break;
            case "attachmentname":
                // 附件面板名称，清空附件面板标识
                this.getModel().setValue("attachmentnumber", "");
                break;
            case "fieldname":
                // 字段名称，清空字段标识、字段值、字段值标识
                this.getModel().setValue("fieldnumber", "", currentRow);
                // The old value and its id belong to the previous field, so both are reset
                // together with the field number.
                this.getModel().setValue("fieldval", "", currentRow);
                this.getModel().setValue("fieldvalid", "", currentRow);
                break;
            case "fieldval":
                // 字段值，清空字段值标识
                this.getModel().setValue("fieldvalid", "", currentRow);
                break;
        }
    }

    /****
     * 1.1:人员附件分类变化，赋值实体类型、人员字段、附件面板名称和标识（当人员附件分类中附件面板只有一条时）
     */
    private void propertyChangedEntityObject() {
        // 1、获取当前人员附件分类实体对象
        DynamicObject dataEntity = this.getModel().getDataEntity(true);
        // Reads the freshly changed value from the data entity; null means the user cleared the
        // lookup.
        DynamicObject entityObject = dataEntity.getDynamicObject("entityobject");
        if (entityObject == null) {
            super.getView().showTipNotification(ResManager.loadKDString("请先选择人员附件分类。", "AttachmentTypeEditPlugin_0", "hr-hspm-formplugin", new Object[0]));
            return;
        }
        String entityObjectNumber = entityObject.getString("number");
        String entityObjectName = entityObject.getString("name");
        // 2、根据附件实体标识获取附件面板字段标识名称Map，只有一条时，赋值附件面板名称和标识
        Map<String, String> attachmentNumberMap = AttachmentUtil.getAttachmentNumberMap(entityObjectNumber);
        // The map is keyed by panel number with the panel name as value. With exactly one panel,
        // such as {"p1":"Panel"}, the name "Panel" and number "p1" are filled in. With several
        // panels nothing is filled, and the user chooses through the attachmentname click.
        if (!attachmentNumberMap.isEmpty()) {
            List<Map.Entry<String, String>> attachmentNumberList = new ArrayList<>(attachmentNumberMap.entrySet());
            if (attachmentNumberList.size() == 1) {
                Map.Entry<String, String> mapEntry = attachmentNumberList.get(0);
                this.getModel().setValue("attachmentname", mapEntry.getValue());
                this.getModel().setValue("attachmentnumber", mapEntry.getKey());
            }
        }
        // 3、根据实体对象查询员工模型配置
        EmployeeModelConfigDTO dto = AttachmentUtil.getEmployeeApType(entityObjectNumber);
        // Returning here leaves entitytype and personfield empty, as propertyChanged cleared them.
        // A later person-field click then reports a blank entity type.
        if (dto == null) {
            super.getView().showTipNotification(String.format(ResManager.loadKDString("人员附件分类:%s没有员工模型配置。", "AttachmentTypeEditPlugin_1", "hr-hspm-formplugin", new Object[0]), entityObjectName));
            return;
        }
        // 4、根据返回的员工模型设置实体类型和人员字段
        String objFieldNumber;
        String employeeModel = dto.getEmployeeModel();
        // The model code decides which configured column names the person field. Employee-AP uses
        // the employee field, assignment-AP uses the assignment field, and a plain employee entity
        // points at its own id.
        if (AttachmentEmployeeModelEnum.EMPLOYEE_AP.getCode().equals(employeeModel)) {
            objFieldNumber = dto.getEmployeeField();
        } else if (AttachmentEmployeeModelEnum.ASSIGNMENT_AP.getCode().equals(employeeModel)) {
            objFieldNumber = dto.getAssignmentField();
        } else if (AttachmentEmployeeModelEnum.EMPLOYEE.getCode().equals(employeeModel)) {
            objFieldNumber = "id";
        } else {
            super.getView().showTipNotification(String.format(ResManager.loadKDString("人员附件分类:%s的员工模型配置的人员模型为空。", "AttachmentTypeEditPlugin_2", "hr-hspm-formplugin", new Object[0]), entityObjectName));
            return;
        }
        // entitytype stores the raw model code, which clickPersonField later compares against "1"
        // and "2".
        this.getModel().setValue("entitytype", employeeModel);
        this.getModel().setValue("personfield", objFieldNumber);
    }

    @Override
    public void click(EventObject evt) {
        String key = ((Control)evt.getSource()).getKey();
        switch (key) {
            case "attachmentname":
                // 1、附件面板名称：如果实体对象为空，提示用户选择实体对象；否，打开选择人员附件分类上附件面板的对话框
                clickAttachmentNameHandle();
                break;
            case "personfield":
                // 2、人员字段：如果实体对象为空，提示用户选择实体对象；否，按实体类型筛选基础资料字段供选择
                this.clickPersonField();
                break;
            case "fieldname":
                // 3、字段名称：如果实体对象为空，提示用户选择实体对象；否，打开选择实体对象字段的对话框
                this.clickFieldName();
                break;
            case "fieldval":
                // 4、字段值：如果字段名称为空，提示用户选择字段名称。
                this.clickFieldVal();
                break;
        }
    }

    /****
     * 1.1:处理附件面板名称
     */
    private void clickAttachmentNameHandle() {
        // 1.2:如果实体对象为空，提示用户选择实体对象，否，打开选择人员附件分类上附件面板的对话框
        DynamicObject dataEntity = this.getModel().getDataEntity(true);
        DynamicObject entityObject = dataEntity.getDynamicObject("entityobject");
        if (entityObject == null) {
            super.getView().showTipNotification(ResManager.loadKDString("请先选择人员附件分类。", "AttachmentTypeEditPlugin_3", "hr-hspm-formplugin", new Object[0]));
            return;
        }
        String entityNumber = entityObject.getString("number");
        // 1.3：根据附件实体标识获取附件面板字段标识名称Map
        Map<String, String> attachmentNumberMap = AttachmentUtil.getAttachmentNumberMap(entityNumber);
        // 1.4：打开选择人员附件分类上附件面板的对话框
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("hspm_attachmenttypefield");
        showParameter.setCaption(ResManager.loadKDString("附件面板标识", "AttachmentTypeEditPlugin_4", "hr-hspm-formplugin", new Object[0]));
        // The action id "attachmentname" sends the picker's result to the first branch of
        // closedCallBack.
        showParameter.setCloseCallBack(new CloseCallBack(this, "attachmentname"));
        // openFlag "attachmentname" makes the picker relabel its columns as attachment name and
        // number.
        showParameter.setCustomParam("openFlag", "attachmentname");
        showParameter.setCustomParam("fieldNumberMap", attachmentNumberMap);
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        super.getView().showForm(showParameter);
    }

    /****
     * 1.1：处理人员字段
     */
    private void clickPersonField() {
        // 1.2：如果实体对象为空，提示用户选择实体对象
        DynamicObject dataEntity = this.getModel().getDataEntity(true);
        DynamicObject entityObject = dataEntity.getDynamicObject("entityobject");
        if (entityObject == null) {
            super.getView().showTipNotification(ResManager.loadKDString("请先选择人员附件分类。", "AttachmentTypeEditPlugin_5", "hr-hspm-formplugin", new Object[0]));
            return;
        }
        // 实体对象为员工时，不需要选择人员字段
        String entityNumber = entityObject.getString("number");
        // No dialog opens for hrpi_employee, so personfield keeps whatever
        // propertyChangedEntityObject set.
        if ("hrpi_employee".equals(entityNumber)) {
            return;
        }
        // 实体类型：为“1”时只显示引用hrpi_employeenewf7query的字段；为“2”时只显示引用hrpi_assignment的字段
        String entityTypeStr = dataEntity.getString("entitytype");
        // entitytype is blank when the employee-model configuration was missing or its model code
        // was not recognized.
        if (StringUtils.isBlank(entityTypeStr)) {
            super.getView().showTipNotification(ResManager.loadKDString("实体类型不能为空。", "AttachmentTypeEditPlugin_6", "hr-hspm-formplugin", new Object[0]));
            return;
        }
        // 1.3：获取实体对象上符合实体类型的基础资料字段，保持字段顺序
        Map<String, String> fieldNumberMap = new LinkedHashMap<>();
        MainEntityType entityType = EntityMetadataCache.getDataEntityType(entityNumber);
        Map<String, IDataEntityProperty> fields = entityType.getFields();
        for (Map.Entry<String, IDataEntityProperty> entryMap : fields.entrySet()) {
            IDataEntityProperty prop = entryMap.getValue();
            if (prop instanceof BasedataProp) {
                String baseEntityId = ((BasedataProp)prop).getBaseEntityId();
                // With entitytype "1", a base-data field referencing hrpi_employeenewf7query is
                // offered under its key with its localized display name, and hrpi_assignment
                // fields are skipped. With "2" it is the reverse. Any other value yields an empty
                // map and an empty picker.
                if ("1".equals(entityTypeStr) && "hrpi_employeenewf7query".equals(baseEntityId)) {
                    fieldNumberMap.put(entryMap.getKey(), prop.getDisplayName().getLocaleValue());
                } else if ("2".equals(entityTypeStr) && "hrpi_assignment".equals(baseEntityId)) {
                    fieldNumberMap.put(entryMap.getKey(), prop.getDisplayName().getLocaleValue());
                }
            }
        }
        // 1.4：打开选择人员字段的对话框
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("hspm_attachmenttypefield");
        showParameter.setCaption(ResManager.loadKDString("人员字段", "AttachmentTypeEditPlugin_7", "hr-hspm-formplugin", new Object[0]));
        showParameter.setCloseCallBack(new CloseCallBack(this, "personfield"));
        showParameter.setCustomParam("openFlag", "personfield");
        showParameter.setCustomParam("fieldNumberMap", fieldNumberMap);
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        super.getView().showForm(showParameter);
    }

    /****
     * 1.1：处理字段名称
     */
    private void clickFieldName() {
        // 1.2：如果实体对象为空，提示用户选择实体对象
        DynamicObject dataEntity = this.getModel().getDataEntity(true);
        DynamicObject entityObject = dataEntity.getDynamicObject("entityobject");
        if (entityObject == null) {
            super.getView().showTipNotification(ResManager.loadKDString("请先选择人员附件分类。", "AttachmentTypeEditPlugin_8", "hr-hspm-formplugin", new Object[0]));
            return;
        }
        // 1.3：获取实体对象的字段标识名称Map
        String entityNumber = entityObject.getString("number");
        // AttachmentUtil builds the key-to-name map; the picker's result comes back to the current
        // entry row through the fieldname callback.
        Map<String, String> fieldNumberMap = AttachmentUtil.getFieldNumberMap(entityNumber);
        // 1.4：打开选择字段名称的对话框
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("hspm_attachmenttypefield");
        showParameter.setCaption(ResManager.loadKDString("字段名称", "AttachmentTypeEditPlugin_9", "hr-hspm-formplugin", new Object[0]));
        // The action id "fieldname" makes closedCallBack write the picked name and number into the
        // current entry row.
        showParameter.setCloseCallBack(new CloseCallBack(this, "fieldname"));
        showParameter.setCustomParam("openFlag", "fieldname");
        showParameter.setCustomParam("fieldNumberMap", fieldNumberMap);
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        super.getView().showForm(showParameter);
    }

    /****
     * 1.1：处理字段值
     */
    private void clickFieldVal() {
        // 1.2：如果实体对象为空，提示用户选择实体对象
        DynamicObject dataEntity = this.getModel().getDataEntity(true);
        DynamicObject entityObject = dataEntity.getDynamicObject("entityobject");
        if (entityObject == null) {
            super.getView().showTipNotification(ResManager.loadKDString("请先选择人员附件分类。", "AttachmentTypeEditPlugin_10", "hr-hspm-formplugin", new Object[0]));
            return;
        }
        String entityNumber = entityObject.getString("number");
        // 1.3：如果字段名称为空，提示用户选择字段名称。获取当前行的字段名
        int currentRow = this.getModel().getEntryCurrentRowIndex("entryentity");
        DynamicObject currentEntry = this.getModel().getEntryRowEntity("entryentity", currentRow);
        // A blank field name stops the flow. The tip shows a 1-based row number, so row index 0 is
        // reported as row 1.
        String fieldName = currentEntry.getString("fieldname");
        if (StringUtils.isBlank(fieldName)) {
            super.getView().showTipNotification(String.format(ResManager.loadKDString("请先选择第%d行字段名称。", "AttachmentTypeEditPlugin_11", "hr-hspm-formplugin", new Object[0]), currentRow + 1));
            return;
        }
        // 1.4：获取实体字段，判断实体类型，进行下一步处理
        String fieldNumber = currentEntry.getString("fieldnumber");
        // The stored field number is converted by getRealFieldNumber before the metadata lookup,
        // so the lookup uses the converted key rather than the stored one.
        String actualFieldNumber = AttachmentUtil.getRealFieldNumber(fieldNumber);
        IDataEntityProperty prop = AttachmentUtil.getFieldProp(entityNumber, actualFieldNumber);
        if (prop == null) {
            super.getView().showTipNotification(String.format(ResManager.loadKDString("字段名称:%s找不到对应的字段类型。", "AttachmentTypeEditPlugin_12", "hr-hspm-formplugin", new Object[0]), fieldName));
            return;
        }
        // 1.5：基础资料，获取对应实体的F7列表标识
        if (prop instanceof BasedataProp) {
            BasedataProp basedataProp = (BasedataProp)prop;
            String baseEntityId = basedataProp.getBaseEntityId();
            // 1.6：基础资料，调用系统的F7单选框，直接返回ID 、名称
            ListShowParameter listShowParameter = new ListShowParameter();
            listShowParameter.setFormId("bos_listf7");
            listShowParameter.setBillFormId(baseEntityId);
            // Single selection in lookup mode returns a ListSelectedRowCollection. That is the
            // type cast in the fieldval branch of closedCallBack.
            listShowParameter.setMultiSelect(false);
            listShowParameter.setLookUp(true);
            listShowParameter.setCloseCallBack(new CloseCallBack(this, "fieldval"));
            listShowParameter.getOpenStyle().setShowType(ShowType.Modal);
            // The list opens at a fixed 800 by 600 inline size.
            StyleCss inlineStyleCss = new StyleCss();
            inlineStyleCss.setHeight("600");
            inlineStyleCss.setWidth("800");
            listShowParameter.getOpenStyle().setInlineStyleCss(inlineStyleCss);
            super.getView().showForm(listShowParameter);
        }
    }

    /****
     * 2.1:关闭弹窗回调处理
     *
     * @param e 表单关闭回调事件参数
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent e) {
        // Action ids equal the field keys set on each CloseCallBack. Each branch checks for null
        // or empty return data, so a dialog closed without a selection changes nothing.
        String actionId = e.getActionId();
        if ("attachmentname".equals(actionId)) {
            // 回调附件面板信息，赋值附件面板名称和标识
            Map<String, String> map = (Map<String, String>)e.getReturnData();
            if (map != null && !map.isEmpty()) {
                this.getModel().setValue("attachmentname", map.get("name"));
                this.getModel().setValue("attachmentnumber", map.get("number"));
            }
        } else if ("personfield".equals(actionId)) {
            // 回调人员字段信息，赋值人员字段标识
            Map<String, String> map = (Map<String, String>)e.getReturnData();
            if (map != null && !map.isEmpty()) {
                this.getModel().setValue("personfield", map.get("number"));
            }
        } else if ("fieldname".equals(actionId)) {
            // 回调字段信息，赋值当前行字段名称和标识
            Map<String, String> map = (Map<String, String>)e.getReturnData();
            if (map != null && !map.isEmpty()) {
                // The modal dialog keeps the user from switching rows, so the current row is still
                // the one whose cell was clicked.
                int currentRow = this.getModel().getEntryCurrentRowIndex("entryentity");
                this.getModel().setValue("fieldname", map.get("name"), currentRow);
                this.getModel().setValue("fieldnumber", map.get("number"), currentRow);
            }
        } else if ("fieldval".equals(actionId)) {
            // 回调字段值信息，赋值当前行字段值和字段值标识
            ListSelectedRowCollection listSelectedRows = (ListSelectedRowCollection)e.getReturnData();
            // Names and ids are joined with commas in the same order, so the i-th name matches the
            // i-th id. One row (N1, 101) gives fieldval "N1" and fieldvalid "101"; two rows would
            // give "N1,N2" and "101,102".
            if (CollectionUtils.isNotEmpty(listSelectedRows)) {
                List<String> nameList = new ArrayList<>();
                List<String> idList = new ArrayList<>();
                for (ListSelectedRow listSelectedRow : listSelectedRows) {
                    nameList.add(listSelectedRow.getName());
                    idList.add(String.valueOf(listSelectedRow.getPrimaryKeyValue()));
                }
                int currentRow = this.getModel().getEntryCurrentRowIndex("entryentity");
                this.getModel().setValue("fieldval", String.join(",", nameList), currentRow);
                this.getModel().setValue("fieldvalid", String.join(",", idList), currentRow);
            }
        }
    }
}
