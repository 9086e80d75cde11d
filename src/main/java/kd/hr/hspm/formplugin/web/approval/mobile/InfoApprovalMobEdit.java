/*
 * Turns the rows of an info-change approval bill into a mobile view built at runtime. Before
 * binding, rows not flagged as first submission are grouped by a full group name and then by a
 * data id, and each row becomes a map item; rows whose old and new values match are dropped. Each
 * group gets nested flex panels under "info_group_show", and the "hspm_infodetailmob" form is then
 * opened inside each text panel with that panel's items. The instance maps hold
 * education-certificate links and single-row ids while grouping runs, so the group name must be
 * computed before the data id. preOpenForm sets the caption from the employee's name.
 */
package kd.hr.hspm.formplugin.web.approval.mobile;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.text.MessageFormat;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import kd.bos.bill.AbstractMobBillPlugIn;
import kd.bos.bill.MobileBillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.control.Vector;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.ContainerAp;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.control.HRFlexPanelAp;
import kd.hr.hbp.common.control.HRLabelAp;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.business.internal.ValueConvertSupport;
import kd.sdk.hr.hspm.business.internal.file.InfoGroupSupport;
import kd.sdk.hr.hspm.common.enums.FieldTypeEnum;
import kd.sdk.hr.hspm.common.utils.CommonUtil;
import kd.sdk.hr.hspm.common.utils.InfoGroupApprovalUtil;

/**
 * Mobile bill plug-in: the card layout is built from the entry rows rather than designed in
 * advance.
 */
public final class InfoApprovalMobEdit extends AbstractMobBillPlugIn {

    private static final Log LOGGER = LogFactory.getLog(InfoApprovalMobEdit.class);

    /**
     * Reads certificate records so each certificate row can be linked to its education-experience
     * record and type name.
     */
    private static final HRBaseServiceHelper PEREDUEXPCERT_HELPER =
            new HRBaseServiceHelper("hrpi_pereduexpcert");

    /**
     * Used only to read the employee name for the page caption.
     */
    private static final HRBaseServiceHelper INFOAPPROVAL_HELPER =
        new HRBaseServiceHelper("hspm_infoapproval");

    /**
     * Certificate data id to linked education-experience id; filled by findEduAssociation so
     * getDataId can merge a certificate into its experience's data bucket.
     */
    Map<Long, Long> eduAssociationMap = new ConcurrentHashMap<>(16);

    /**
     * Certificate data id to localized certificate type name; createItem uses it as the display
     * name of certificate attachment rows.
     */
    Map<Long, String> eduAssociationTypeMap = new ConcurrentHashMap<>(16);

    /**
     * Full group name to the first data id seen for a single-row template, so every row of that
     * group lands in one bucket; drawInfoGroup checks its values to spot such buckets.
     */
    Map<String, Long> singleRowCommonId = new ConcurrentHashMap<>(16);


    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // The close icon of the change tip; the listener is needed for click to receive its
        // events.
        Vector vector = this.getControl("close_tip");
        vector.addClickListener(this);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control control = (Control) evt.getSource();
        String key = control.getKey();
        if ("close_tip".equals(key)) {
            // Hides only the tip panel; the grouped content is left as it is.
            this.getView().setVisible(Boolean.FALSE, "tip_flex");
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        // Runs for every property change, whatever the field: the entry cache is refreshed and the
        // entry grid redrawn.
        DynamicObjectCollection dynamicObjects = this.getView().getModel().getEntryEntity("entryentity");
        getModel().updateEntryCache(dynamicObjects);
        this.getView().updateView("entryentity");
    }

    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        DynamicObjectCollection dynamicObjects = getModel().getEntryEntity("entryentity");
        // One message serves both empty cases below: no entry rows at all, or only
        // first-submission rows.
        String tips = ResManager.loadKDString("没有可展示的审核字段信息。", "InfoApprovalMobEdit_2", "hr-hspm-formplugin", new Object[0]);

        if (CollectionUtils.isEmpty(dynamicObjects)) {
            LOGGER.error("data-exception：entryentity-is-empty)");
            // 没有可展示数据，提示用户
            this.getView().showTipNotification(tips);
            return;
        }

        // Rows flagged "isfirstsubmit" are excluded, so the tip is shown when every row is a first
        // submission.
        List<DynamicObject> submitEntryDys = dynamicObjects.stream().filter(dy -> !dy.getBoolean("isfirstsubmit")).collect(
        Collectors.toList());

        if (CollectionUtils.isEmpty(submitEntryDys)) {
            LOGGER.error("data-exception：entryentity-submit data empty)");
            //全是首次提交行，没有提交数据
            this.getView().showTipNotification(tips);
            return;
        }

        // The tip panel appears only when at least one shown row has its "change" flag set.
        boolean isExistChange = submitEntryDys.stream().anyMatch(item -> (Boolean) item.get("change"));
        this.getView().setVisible(isExistChange, "tip_flex");
        FlexPanelAp containerFlex = getContainer();
        // 多重分组（分组-数据id-提交数据）
        Map<String, Map<Long, Map<String, List<Map<String, Object>>>>> groupMap = new LinkedHashMap<>();

        // Full config list, read once and reused to map each entity name to its origin number.
        List<Map<String, Object>> entityList = CommonUtil.listAllConfig();

        for (DynamicObject dynamicObject : submitEntryDys) {

            // 分组
            if (HRStringUtils.isEmpty(dynamicObject.getString("firstgroup"))) {
                // Rows with no first-level group have no panel to go into, so they are skipped.
                continue;
            }

            String entityName = dynamicObject.getString("entityname");
            String originNameByPageName = CommonUtil.getOriginNumber(entityName, entityList);

            // Must run before getDataId: for education rows it may fill eduAssociationMap, which
            // getDataId reads.
            String groupName = getFullGroupName(dynamicObject);
            Long dataId = getDataId(dynamicObject, groupName);
            // 业务实体id：多条数据有多行
            LOGGER.info(MessageFormat.format("entity_row: groupName:{0}", groupName));

            Map<Long, Map<String, List<Map<String, Object>>>> gMap =
                groupMap.computeIfAbsent(groupName, val -> new LinkedHashMap<>());
            // 同一个分组的文本数据 附件数据合二为一
            Map<String, List<Map<String, Object>>> dataMap =
                gMap.computeIfAbsent(dataId, val -> Maps.newHashMapWithExpectedSize(8));
            // Text and non-text rows both go into the "text" list; the isText flag only changes
            // how createItem fills the display name and the isAttachment marker.
            if (InfoGroupApprovalUtil.isText(dynamicObject)) {
                List<Map<String, Object>> dataList = dataMap.computeIfAbsent("text", val -> Lists.newArrayList());
                Map<String, Object> item = createItem(dynamicObject, true);
                // createItem returns an empty map for unchanged values, so such rows add nothing.
                if (!CollectionUtils.isEmpty(item)) {
                    item.put("originnum", originNameByPageName);
                    dataList.add(item);
                }
            } else {
                List<Map<String, Object>> dataList = dataMap.computeIfAbsent("text", val ->
                    Lists.newArrayList());
                Map<String, Object> item = createItem(dynamicObject, false);
                if (!CollectionUtils.isEmpty(item)) {
                    item.put("originnum", originNameByPageName);
                    dataList.add(item);
                }
            }
        }
        // Both maps are filled by drawInfoGroup: groupNameFlexMap shares one panel per first-level
        // name for single-row groups, targetKeyMap ties each text panel key to its items.
        Map<String, ContainerAp> groupNameFlexMap = new HashMap<>(groupMap.size());
        Map<String, List<Map<String, Object>>> targetKeyMap = new HashMap<>(groupMap.size());
        for (Map.Entry<String, Map<Long, Map<String, List<Map<String, Object>>>>> group : groupMap.entrySet()) {
            drawInfoGroup(group, containerFlex, groupNameFlexMap, targetKeyMap);
        }

        // If no group produced a panel, nothing is added and no sub-form is opened.
        if (!CollectionUtils.isEmpty(containerFlex.getItems())) {
            Container container = this.getView().getControl("info_group_show");
            // The built controls are appended to the designed container, indexed and their
            // metadata pushed to the client, so the panel keys exist before showTargetGroup opens
            // forms into them.
            container.getItems().addAll(
                    ((Container) containerFlex.buildRuntimeControl()).getItems());
            this.getView().createControlIndex(container.getItems());
            this.getView().updateControlMetadata("info_group_show", containerFlex.createControl());
            showTargetGroup(targetKeyMap, isMyInfoapproval());
        }
    }

    private boolean isMyInfoapproval() {
        return false;
    }

    @Override
    public void preOpenForm(PreOpenFormEventArgs eventArgs) {
        super.preOpenForm(eventArgs);
        // The primary key may arrive as a String or a Long; a String is parsed, and a malformed
        // one makes Long.valueOf throw.
        MobileBillShowParameter baseShowParameter = (MobileBillShowParameter) eventArgs.getSource();
        Long pkId;
        if(baseShowParameter.getPkId() instanceof String) {
            pkId = Long.valueOf(baseShowParameter.getPkId().toString());
        }else {
            pkId = (Long) baseShowParameter.getPkId();
        }
        String billName = "";
        // With no key, or a key of zero or below, no lookup happens and the caption is built with
        // an empty name.
        if (pkId != null && pkId > 0L) {
            DynamicObject dynamicObject =
                INFOAPPROVAL_HELPER.queryOne("employee.name", pkId);
            if (dynamicObject != null && HRStringUtils.isNotEmpty(dynamicObject.getString("employee.name"))) {
                billName  = dynamicObject.getString("employee.name");
            }
        }
        baseShowParameter.setCaption(String.format(ResManager.loadKDString("%s的人员档案信息变更申请", "InfoApprovalMobEdit_10", "hr-hspm-formplugin", new Object[0]), billName));
    }

    private Long getDataId(DynamicObject dynamicObject, String groupName) {

        Long dataId = dynamicObject.getLong("dataid");
        String entityName = dynamicObject.getString("entityname");
        Long id;

        // 教育经历证书：使用其关联教育经历的id
        if ("hrpi_pereduexpcert".equals(entityName)
            && (id = eduAssociationMap.get(dataId)) != null) {
            return id;
        }

        if (InfoGroupSupport.isSingleRowTpl(entityName)) {
            // 作为一行数据处理，使用一致数据id
            return singleRowCommonId.computeIfAbsent(groupName, k -> dataId);
        }
        return dataId;
    }

    private String getFullGroupName(DynamicObject dynamicObject) {
        // Group number "0000" means the first-level name alone is the key, with no separator.
        if ("0000".equals(dynamicObject.getString("firstgroupnum"))) {
            return dynamicObject.getString("firstgroup");
        }
        StringBuilder sb = new StringBuilder();
        sb.append(dynamicObject.getString("firstgroup"));
        // The separator is always appended, but only education rows with a second group add a
        // second part; e.g. "A" plus a non-education row gives "A!@#", which drawInfoGroup splits
        // back to ["A"] because String.split drops trailing empty strings.
        sb.append("!@#");
        String entityName = dynamicObject.getString("entityname");
        String secondName = dynamicObject.getString("secondgroup");
        if (("hrpi_pereduexp".equals(entityName) || "hrpi_pereduexpcert".equals(entityName))
                && HRStringUtils.isNotEmpty(secondName)) {
            // 特殊处理：教育经历及证书要统一分组名称为教育经历
            secondName = getEduexpGroupName();
            sb.append(secondName);
        }
        return sb.toString();
    }

    private String getEduexpGroupName() {
        // Cached in the page cache, so the entry scan and the certificate query below happen only
        // when no name is stored yet or this instance holds no certificate links (a refresh binds
        // on a new instance).
        String name = getPageCache().get("eduexpName");
        if (HRStringUtils.isNotEmpty(name) && !eduAssociationMap.isEmpty()) {
            return name;
        }
        DynamicObjectCollection dynamicObjects = this.getModel().getEntryEntity("entryentity");
        Optional<DynamicObject> optional = dynamicObjects.stream().filter(
                val -> "hrpi_pereduexp".equals(val.getString("entityname"))).findAny();
        if (optional.isPresent()) {
            // Any experience row's second group serves as the name; the links are loaded only in
            // this branch, so without an experience row certificates keep their own data ids.
            name = optional.get().getString("secondgroup");
            // 查询证书关联的教育经历（证书也使用相同的分组名）
            findEduAssociation(dynamicObjects);
        } else {
            // 默认的教育经历及证书显示。
            name = ResManager.loadKDString("教育经历", "InfoApprovalMobEdit_3",
                    "hr-hspm-formplugin", new Object[0]);
        }
        getPageCache().put("eduexpName", name);
        return name;
    }

    private void findEduAssociation(DynamicObjectCollection dynamicObjects) {

        this.getModel().getEntryEntity("entryentity");
        // Collects the distinct data ids of certificate rows; duplicates collapse in the set.
        Set<Long> set = dynamicObjects.stream().filter(
                val -> "hrpi_pereduexpcert".equals(val.getString("entityname"))).map(
                val -> val.getLong("dataid")).collect(Collectors.toSet());
        if (!CollectionUtils.isEmpty(set)) {
            QFilter filter = new QFilter("id", "in", set);

            // Selecting "pereduexp" lets each result give "pereduexp.id" below.
            DynamicObject[] datas = PEREDUEXPCERT_HELPER.query("certtype.name,pereduexp", new QFilter[]{filter});
            if (datas != null && datas.length > 0) {
                for (DynamicObject data : datas) {
                    eduAssociationMap.put(data.getLong("id"),
                            data.getLong("pereduexp.id"));
                    ILocaleString localeString = data.getLocaleString("certtype.name");
                    // A certificate type without a name adds no entry, so its attachment row keeps
                    // the row's own display name.
                    if (localeString != null) {
                        eduAssociationTypeMap.put(data.getLong("id"),
                                localeString.getLocaleValue());
                    }
                }
            }


        }
    }

    private FlexPanelAp getContainer() {
        // Root panel: wraps children and spans the full width; drawInfoGroup adds one outer panel
        // per data bucket to it.
        return new HRFlexPanelAp.Builder("info_group_show")
                .setName("info_group_show")
                .setWrap(true)
                .setGrow(1)
                .setShrink(1)
                .setWidth("100%")
                .build();
    }

    private void showTargetGroup(Map<String, List<Map<String, Object>>> targetKeyMap, boolean isMyInfoapproval) {
        String billStatus = (String) this.getModel().getValue("billstatus");
        // Status "G" or "C" opens every detail form in view mode; other statuses keep the default
        // mode.
        boolean viewStatus = "G".equals(billStatus) || "C".equals(billStatus) || isMyInfoapproval();
        for (Map.Entry<String, List<Map<String, Object>>> entry : targetKeyMap.entrySet()) {
            MobileFormShowParameter showParameter = new MobileFormShowParameter();
            // InContainer with the text panel key as target embeds the detail form in the panel
            // made by drawInfoGroup.
            showParameter.getOpenStyle().setShowType(ShowType.InContainer);
            showParameter.getOpenStyle().setTargetKey(entry.getKey());
            // The detail form gets its rows, the flag and the bill status through custom
            // parameters.
            showParameter.setCustomParam("data", entry.getValue());
            showParameter.setCustomParam("isMyInfoapproval", isMyInfoapproval);
            showParameter.setCustomParam("billstatus", this.getModel().getValue("billstatus"));
            showParameter.setFormId("hspm_infodetailmob");
            if (viewStatus) {
                showParameter.setStatus(OperationStatus.VIEW);
            }
            this.getView().showForm(showParameter);
        }
    }

    private FlexPanelAp drawInfoGroup(
            Map.Entry<String, Map<Long, Map<String, List<Map<String, Object>>>>> group,
            FlexPanelAp containerFlex,
            Map<String, ContainerAp> groupNameFlexMap,
            Map<String, List<Map<String, Object>>> targetKeyMap) {

        // Split back into first- and second-level names; groups[1] exists only for education keys.
        String[] groups = group.getKey().split("!@#");

        // 一级分组名称
        String firstGroupName = groups[0];
        Map<Long, Map<String, List<Map<String, Object>>>> groupData = group.getValue();
        // Starts at the current time and is incremented for each label or text panel, so keys
        // differ even when group names repeat.
        long simulateRandomNum = System.currentTimeMillis();
        int index = 1;
        // With more than one data bucket in a group, panel and label names get a running index,
        // e.g. "Edu1", "Edu2".
        boolean more = groupData.size() > 1;
        for (Map.Entry<Long, Map<String, List<Map<String, Object>>>> entry : groupData.entrySet()) {
            FlexPanelAp firstGroupFlex;
            LabelAp secondGroupLabel;
            String flexName;
            String isShowLabel;

            // 如果这是同一个分组那么应该使用一个panel
            boolean isSingleRow = singleRowCommonId.containsValue(entry.getKey());
            if (isSingleRow) {
                // 请使用一级分组名匹配
                firstGroupFlex = (FlexPanelAp) groupNameFlexMap.get(firstGroupName);
                if (firstGroupFlex == null) {
                    // Three panels nest as outer, child, then the group panel; only the innermost
                    // is kept in the map and receives content.
                    firstGroupFlex = createContainer(firstGroupName, firstGroupName);
                    FlexPanelAp flexPanelAp = createContainer(firstGroupName, firstGroupName);
                    FlexPanelAp childPanelAp = createContainer(firstGroupName, firstGroupName);
                    flexPanelAp.getItems().add(childPanelAp);
                    childPanelAp.getItems().add(firstGroupFlex);
                    groupNameFlexMap.put(firstGroupName, firstGroupFlex);
                    containerFlex.getItems().add(flexPanelAp);
                }
                flexName = firstGroupName;
                // isShowLabel tells the detail form whether to show a group caption; single-row
                // groups say "false" and multi-row ones "true".
                isShowLabel = "false";
            } else {
                // Falls back to the first-level name when there is no second-level name.
                String gName = groups.length > 1 && HRStringUtils.isNotEmpty(groups[1])
                        ? groups[1] : groups[0];
                String key = more ? gName + index : gName;
                firstGroupFlex = createContainer(key, key);
                FlexPanelAp flexPanelAp = createContainer(key, key);
                flexName = key;
                FlexPanelAp childPanelAp = createContainer(key, key);


                flexPanelAp.getItems().add(childPanelAp);
                childPanelAp.getItems().add(firstGroupFlex);
                containerFlex.getItems().add(flexPanelAp);
                isShowLabel = "true";
            }
            Map<String, List<Map<String, Object>>> gData = entry.getValue();
            List<Map<String, Object>> textData = gData.get("text");
            if (!CollectionUtils.isEmpty(textData)) {
                // In a shared single-row panel, a label with the second-level name separates the
                // buckets; its key carries the counter so each label is unique.
                if (isSingleRow && groups.length > 1 && HRStringUtils.isNotEmpty(groups[1])) {
                    // 如果同意一级分组下有同一业务实体的多行内容，但是二级分组名相同而id不同同也说明是一行数据。
                    String labelName = more ? groups[1] + index : groups[1];
                    secondGroupLabel = createLabel(group.getKey() + simulateRandomNum++, labelName);
                    firstGroupFlex.getItems().add(secondGroupLabel);
                }
                // 添加文本信息
                String key = "text" + group.getKey() + simulateRandomNum++;
                FlexPanelAp showDataFlex = createContainer(key, key);
                firstGroupFlex.getItems().add(showDataFlex);
                // 避免组名都相等而创建不出所有的容器的问题
                textData.forEach(map-> map.put("flexName", flexName));
                textData.forEach(map-> map.put("isShowLabel", isShowLabel));
                targetKeyMap.put(key, textData);

            }
            if (more) {
                // The index moves only when buckets are numbered, keeping names and labels in
                // step.
                index++;
            }
        }
        return containerFlex;
    }

    private Map<String, Object> createItem(DynamicObject dynamicObject, boolean isText) {
        Map<String, Object> item = new HashMap<>(16);
        // Basic identity and new/delete flags are copied first, before the unchanged-value check
        // below.
        item.put("entryid", dynamicObject.get("id"));
        item.put("isnew", dynamicObject.getBoolean("isnew"));
        item.put("isdel", dynamicObject.getBoolean("isdel"));
        String entityName = dynamicObject.getString("entityname");
        String fieldName = dynamicObject.getString("fieldname");
        String fieldType = dynamicObject.getString("fieldtype");
        dynamicObject.getString("extrainfo");
        item.put("fieldtype", fieldType);
        item.put("entityname", entityName);
        item.put("fieldname", fieldName);
        FieldTypeEnum fieldTypeEnum = FieldTypeEnum.geCodeByFieldType(dynamicObject.getString("fieldtype"));

        String newValue = dynamicObject.getString("newvalue");
        // Attachment and picture values keep their raw string; every other type goes through the
        // converter to become display text.
        if (fieldTypeEnum != FieldTypeEnum.ATTACHMENT && fieldTypeEnum != FieldTypeEnum.PICTURE) {
            newValue = ValueConvertSupport.getValueStrFromBillField(dynamicObject, "newvalue");
        }
        item.put("newvalue", newValue);

        String oldValue = dynamicObject.getString("oldvalue");
        if (fieldTypeEnum != FieldTypeEnum.ATTACHMENT && fieldTypeEnum != FieldTypeEnum.PICTURE) {
            oldValue = ValueConvertSupport.getValueStrFromBillField(dynamicObject, "oldvalue");
        }
        // Both values present and equal means nothing changed, so an empty map is returned and the
        // caller drops it; if either is empty the item is kept.
        if (HRStringUtils.isNotEmpty(newValue)
            && HRStringUtils.isNotEmpty(oldValue)
            && newValue.equals(oldValue)) {
            return Maps.newHashMap();
        }
        item.put("oldvalue", oldValue);
        item.put("change", dynamicObject.get("change"));
        item.put("status", dynamicObject.get("status"));
        item.put("secondgroup", dynamicObject.get("secondgroup"));
        item.put("secondgroupnum", dynamicObject.get("secondgroupnum"));
        item.put("secondentryid", dynamicObject.get("secondentryid"));
        item.put("reason", dynamicObject.get("reason"));
        item.put("firstgroupnum", dynamicObject.get("firstgroupnum"));
        item.put("isauditfiled", dynamicObject.get("isauditfiled"));


        Long dataId = dynamicObject.getLong("dataid");
        item.put("dataid", dataId);
        item.put("id", dynamicObject.getPkValue());
        if (isText) {
            item.put("displayname", dynamicObject.get("displayname"));
            item.put("isAttachment", false);
        } else {
            item.put("isAttachment", true);
            String typeName;
            // Certificate attachments show the certificate type name when a non-empty one was
            // found; all others use the row's display name.
            if ("hrpi_pereduexpcert".equals(entityName)
                    && HRStringUtils.isNotEmpty(typeName = eduAssociationTypeMap.get(dataId))) {
                item.put("displayname", typeName);
            } else {
                item.put("displayname", dynamicObject.get("displayname"));
            }
        }
        return item;
    }

    private LabelAp createLabel(String key, String name) {
        // Second-level caption: grey background, 14-point dark text, extra bottom margin before
        // the content.
        return ((HRLabelAp.Builder) ((HRLabelAp.Builder) ((HRLabelAp.Builder) ((HRLabelAp.Builder)
                new HRLabelAp.Builder(key)
                .setShrink(1)
                .setGrow(0)
                .setName(name)
                .setForeColor("#212121")
                .setBackColor("#F2F2F2")
                .setFontSize(14)
                .setPaddingTop("5px"))
                .setPaddingBottom("5px"))
                .setMarginTop("2px"))
                .setMarginBottom("12px"))
                .build();
    }

    /**
     * Public static builder for a full-width column panel that grows but does not shrink; used for
     * every nested group and text panel.
     */
    public static FlexPanelAp createContainer(String key, String name) {
        return ((HRFlexPanelAp.Builder) new HRFlexPanelAp.Builder(key)
                .setName(name)
                .setGrow(1)
                .setShrink(0)
                .setDirection("column")
                .setJustifyContent("flex-start")
                .setMarginTop("3px"))
                .setWidth("100%")
                .build();
    }
}
