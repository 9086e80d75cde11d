/*
 * Builds a read-only mobile page that shows the field changes submitted on an approval bill. Each
 * changed record gets a title row with "before" and "after" toggle labels, above two alternative
 * panels holding the old and new values. beforeBindData reloads the bill by billno and gets the
 * layout configuration (groupsInfo, headGroups), either from the home page's cached JSON or from
 * the file view of the employee's assignment. drawContent then builds control metadata under a
 * "container" panel, and setApToView merges that panel into the live view. onGetControl supplies
 * runtime controls for the generated keys, so click can switch panels and button styles by key
 * naming alone. Reasons for rejected fields are gathered in the page cache under "notpassinfo" and
 * shown in a confirm dialog.
 */
package kd.hr.hspm.formplugin.web.mobile.absbase;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.IMobileView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.MessageTypes;
import kd.bos.form.container.Container;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.AttachmentDownloadListener;
import kd.bos.form.control.events.UploadListener;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.entity.commonfield.ComboItem;
import kd.bos.metadata.entity.commonfield.PictureField;
import kd.bos.metadata.form.Border;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.Margin;
import kd.bos.metadata.form.Padding;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.AttachmentPanelAp;
import kd.bos.metadata.form.control.FieldAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.permission.cache.util.PermCommonUtil;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRBaseUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hrmp.hrpi.business.application.service.IAssignmentApplicationService;
import kd.sdk.hr.hspm.business.extpoint.file.EmployeeBillEventArgs;
import kd.sdk.hr.hspm.business.extpoint.file.MobileBillDetailExtUtil;
import kd.sdk.hr.hspm.business.helper.file.HSPMFileServiceHelper;
import kd.sdk.hr.hspm.business.internal.ValueConvertSupport;
import kd.sdk.hr.hspm.business.internal.approval.ApprovalBillSupport;
import kd.sdk.hr.hspm.business.internal.approval.FileViewSupport;
import kd.sdk.hr.hspm.business.internal.file.InfoGroupSupport;
import kd.sdk.hr.hspm.business.internal.file.ermanfile.drawutil.ApCreateUtils;
import kd.sdk.hr.hspm.common.constants.DynConfigConstants;
import kd.sdk.hr.hspm.common.constants.ScheduleDrawConstants;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;
import kd.sdk.hr.hspm.common.enums.FieldTypeEnum;
import kd.sdk.hr.hspm.common.utils.BusinessUtils;
import kd.sdk.hr.hspm.common.utils.ComboItemUtil;
import kd.sdk.hr.hspm.common.utils.CommonUtil;
import kd.sdk.hr.hspm.common.utils.PageCacheUtils;

/**
 * Implementing AttachmentDownloadListener lets onGetControl register this plugin as the download
 * listener of every generated attachment panel.
 */
public final class EntryDetailMobileDrawEdit extends AbstractMobFormPlugin implements DynConfigConstants, ScheduleDrawConstants, UploadListener, AttachmentDownloadListener {

    private static final Log logger = LogFactory.getLog(EntryDetailMobileDrawEdit.class);
    public static final String HROBS_MOB_PORTALHOME = "hrobs_mob_portalhome";
    /**
     * Key under which the home page cache records that the rejection dialog has already been
     * shown. Because it lives in the home page's cache, the dialog opens automatically only once
     * per home page and not once per detail view.
     */
    private static final String IS_FIRST = "isFirstOpen";
    private static final String CANCEL = "cancel";
    /**
     * Main layout groups, each a map with "targetkey", "groupname" and "groups" (which in turn
     * hold "fields"). beforeBindData fills this field and drawContent reads it.
     */
    private List<Map<String, Object>> groupsInfo = new ArrayList<>();
    /**
     * Header layout groups. drawContent only uses the entry whose "number" is "headsculpture".
     */
    private List<Map<String, Object>> headGroups = new ArrayList<>();
    /**
     * Shared helper for the approval bill entity. getBill uses it to reload the bill by billno.
     */
    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("hspm_infoapproval");

    @Override
    public void beforeBindData(EventObject e) {
        // The status is set before anything is drawn, so every generated control opens in view
        // mode.
        getView().setStatus(OperationStatus.VIEW);
        // The bill is queried again by billno instead of read from the model. If no row matches,
        // an error notification is shown and nothing is drawn.
        DynamicObject bill = getBill();
        if (bill == null) {
            getView().showErrorNotification(ResManager.loadKDString("数据已不存在，请刷新页面", "AbstractFormDrawEdit_0", "hr-hspm-formplugin", new Object[0]));
            return;
        }
        super.beforeBindData(e);
        Map<String, Object> listMap = Collections.emptyMap();
        // When the home page is the mobile file form, its cached "cnfjson" supplies the layout.
        // Otherwise the layout comes from the file view of the employee's assignment. If the
        // cached JSON is empty, the groups keep their previous values (none at first).
        if (PageCacheUtils.getHomePage(getView()).getEntityId().equals("hspm_ermanfilemob")) {
            String cnfStr = PageCacheUtils.getHomePage(getView()).getPageCache().get("cnfjson");
            if (HRStringUtils.isNotEmpty(cnfStr)) {
                listMap = (Map<String, Object>) SerializationUtils.fromJsonString(cnfStr, Map.class);
                groupsInfo = (List<Map<String, Object>>) listMap.get("mainentry");
                headGroups = (List<Map<String, Object>>) listMap.get("headentity");
            }
        } else {
            // The employee id read from the bill drives the assignment lookup. With no assignment
            // there is nothing to resolve, so the method returns before any panel is built.
            long employeeId = bill.getLong("employee.id");
            DynamicObject[] assignmentDys = IAssignmentApplicationService.getInstance().queryAssignmentByEmp(Collections.singleton(employeeId));
            if (assignmentDys == null || assignmentDys.length == 0) {
                return;
            }

            // 取主任职置顶
            long assignmentId;
            // With a single assignment, that one is used. With several, the first one flagged
            // isprimary wins, and if none is flagged the first in the array is used. Example:
            // three assignments where only the second is primary gives the second's id.
            if (assignmentDys.length == 1) {
                assignmentId = assignmentDys[0].getLong("id");
            } else {
                List<DynamicObject> assignment = Arrays.stream(assignmentDys)
                        .filter(dynamicObject -> dynamicObject.getBoolean("isprimary")).collect(Collectors.toList());
                if (assignment.isEmpty()) {
                    assignmentId = assignmentDys[0].getLong("id");
                } else {
                    assignmentId = assignment.get(0).getLong("id");
                }
            }

            // The file view id is resolved for the chosen assignment and then fetched. Only a
            // result whose "success" is true has its "data" turned into the layout map by
            // updateFileViewPNumber.
            long fileViewId = FileViewSupport.getFileViewIdByAssignmentId(assignmentId, employeeId, "1");
            Map<String, Object> result = FileViewSupport.invokeGetFileViewById(fileViewId, "1");
            if ((Boolean) result.get("success")) {
                Map<String, Object> data = (Map<String, Object>) result.get("data");
                listMap = FileViewSupport.updateFileViewPNumber(data);
            }
            // An empty layout map means there are no groups to draw. The method returns before the
            // container, visibility and title are set up.
            if (listMap.isEmpty()) {
                return;
            }
            groupsInfo = (List<Map<String, Object>>) listMap.get("mainentry");
            headGroups = (List<Map<String, Object>>) listMap.get("headentity");
        }

        // The root panel is metadata only. Its key "container" must match the container already on
        // the form, because setApToView copies this panel's children into that control.
        FlexPanelAp flexPanelAp = new FlexPanelAp();
        flexPanelAp.setKey("container");
        flexPanelAp.setId("container");
        flexPanelAp.setName(new LocaleString("content"));
        flexPanelAp.setWrap(false);
        flexPanelAp.setDirection("column");
        flexPanelAp.setJustifyContent("stretch");
        flexPanelAp.setAlignItems("stretch");
        flexPanelAp.setGrow(0);
        flexPanelAp.setShrink(0);
        flexPanelAp.setOverflow("hidden");
        // drawContent fills the panel. setMemberVisibility then hides "container", so the changes
        // appear only after an openmore click.
        drawContent(flexPanelAp, bill);
        setMemberVisibility();
        // The toolbar is shown only when the withdraw check returns "1" as success. The permission
        // check below runs afterwards and can hide it again, so a missing permission overrides
        // this.
        Map<String, String> withDrawResult = ApprovalBillSupport.getWithDrawResult(bill);
        if ("1".equals(withDrawResult.get("success"))) {
            getView().setVisible(Boolean.TRUE, "mtoolbarap");
        }
        // The toolbar is hidden only when the user lacks the operation permission and the platform
        // is set to hide buttons the user has no permission for.
        if (!CommonUtil.hasPerm("hspm_infoapproval", "80513207000000ac", "hssc", getView())
                && PermCommonUtil.isEnableNoPermBtnHide()) {
            logger.info("not hssc unsubmit perm");
            getView().setVisible(Boolean.FALSE, "mtoolbarap");
        }
        // Called last so that the whole metadata tree, including the title, is complete before it
        // is merged into the view.
        setTitleLabel();
        setApToView(flexPanelAp, "container", getView());
    }

    /**
     * Copies the runtime children of the built metadata into the view's existing container and
     * then pushes the client metadata for it. If the view has no control under apStr, nothing is
     * shown.
     */
    private void setApToView(FlexPanelAp contentAp, String apStr, IFormView view) {
        Container container = view.getControl(apStr);
        if(container == null){
            return;
        }
        // buildRuntimeControl turns the metadata tree into controls. Only its items are appended,
        // so the existing container control keeps its identity.
        container.getItems().addAll(((Container) contentAp.buildRuntimeControl()).getItems());
        // Indexing the new controls lets later getControl and setVisible calls by generated key
        // find them.
        view.createControlIndex(container.getItems());
        view.updateControlMetadata(apStr,contentAp.createControl());
    }

    @Override
    public void afterBindData(EventObject e) {
        // Passing false means the rejection dialog opens automatically only while the home page's
        // first-open flag is unset.
        super.afterBindData(e);
        DynamicObject bill = getBill();
        showConfirmWhenFirstOpen(false, bill);
    }

    /**
     * Runs a fresh query on every call, filtered by the current model's billno. Returns null when
     * no bill matches.
     */
    private DynamicObject getBill() {
        Object billno = getModel().getValue("billno");
        QFilter billnoFilter = new QFilter("billno", "=", billno);

        return SERVICE_HELPER.loadDynamicObject(billnoFilter);
    }

    /**
     * With isClick false, the dialog is skipped once the first-open flag exists. A click passes
     * true and always gets through. The dialog only appears for billstatus "G". Its body is the
     * "notpassinfo" text that appendInfo built up while drawing.
     */
    private void showConfirmWhenFirstOpen(boolean isClick,DynamicObject bill) {
        String flag = PageCacheUtils.getHomePageCache(getView().getViewNoPlugin(getView().getPageId())).get(IS_FIRST);
        if (flag != null && !isClick) {
            return;
        }
        if (bill == null) {
            getView().showErrorNotification(ResManager.loadKDString("数据已不存在，请刷新页面", "AbstractFormDrawEdit_0", "hr-hspm-formplugin", new Object[0]));
            return;
        }
        String billStatus = bill.getString("billstatus");
        if (!"G".equals(billStatus)) {
            return;
        }
        // Maps MessageBoxResult values to button captions. Only the Cancel caption is replaced,
        // with the localized close text.
        HashMap<Integer, String> btnNameMaps = new HashMap<Integer, String>(16);
        btnNameMaps.put(MessageBoxResult.Cancel.getValue(), ResManager.loadKDString("关闭", "AbstractMobileFormDrawEdit_4", "hr-hspm-formplugin", new Object[0]));
        getView().showConfirm(ResManager.loadKDString("不通过说明", "AbstractMobileFormDrawEdit_2", "hr-hspm-formplugin", new Object[0]), getPageCache().get("notpassinfo"), MessageBoxOptions.OK, ConfirmTypes.Default, null, btnNameMaps);
        // Only the presence of the flag is checked later, so the stored "true" text itself is
        // never read.
        PageCacheUtils.getHomePageCache(getView()).put(IS_FIRST, String.valueOf(true));
    }

    /**
     * Sets the collapsed initial state: only openmorepanel is visible. The openmore and close
     * branches of click switch this same set of keys.
     */
    private void setMemberVisibility() {
        getView().setVisible(Boolean.FALSE,"closepanel");
        getView().setVisible(Boolean.TRUE,"openmorepanel");
        getView().setVisible(Boolean.FALSE,"container");
        getView().setVisible(Boolean.FALSE,"switchtohome");
        getView().setVisible(Boolean.FALSE,"mtoolbarap");
        getView().setVisible(Boolean.FALSE,"notpassinfo");
    }

    /**
     * The title uses a localized pattern with a {0} placeholder filled from the employee's name.
     * The label keeps its text when the model has no employee. The employee comes from the model's
     * data entity, not from the reloaded bill.
     */
    private void setTitleLabel() {
        Label label = getControl("labelap");
        DynamicObject person = getModel().getDataEntity().getDynamicObject("employee");
        if(label == null){
            return;
        }
        if (person != null) {
            String text = ResManager.loadKDString("{0}的人员档案信息变更申请", "InfoApprovalListPlugin_0", "hr-hspm-formplugin", person.get("name"));
            label.setText(text);
        }
    }

    /**
     * Draws one side of the header picture change. The panel key is the lowercased targetKey, then
     * dataid, then type, then "-groupflex". This matches getFlexPanelAp, so click can switch it.
     * Example: "0000", dataid 123 and "before" give "0000123before-groupflex".
     */
    private void drawHeadContent(String type,FlexPanelAp flexPanelAp,DynamicObject dynamicObject,String targetKey,String groupName,String displayName) {

        FlexPanelAp groupFlexAp = ApCreateUtils.createFlexAp(targetKey.toLowerCase(Locale.ROOT) + dynamicObject.getLong("dataid")+type + "-groupflex", groupName);
        groupFlexAp.setDirection("column");
        groupFlexAp.setBackColor("#FAFAFA");
        Style style = new Style();
        groupFlexAp.setStyle(style);
        Padding padding = new Padding();
        style.setPadding(padding);
        padding.setTop("12px");
        padding.setLeft("12px");
        padding.setRight("12px");
        Margin margin = new Margin();
        style.setMargin(margin);
        margin.setTop("12px");
        margin.setBottom("12px");
         FlexPanelAp lineFlexAp = ApCreateUtils.createFlexAp(
                dynamicObject.get("fieldname") + "lineFlexap"
                + dynamicObject.getLong("dataid") +type
                , displayName);
        lineFlexAp.setGrow(0);
        lineFlexAp.setWidth(new LocaleString("100%"));
        setApStyle(lineFlexAp, getMargin("0px", "0px", "0px", "12px"), null);
        String newvalue = dynamicObject.getString("newvalue");
        String oldvalue = dynamicObject.getString("oldvalue");

        // "after" picks newvalue. Any other type picks oldvalue.
        String current = type.equals("after")?newvalue:oldvalue;

        pictureDeal(type, dynamicObject.getLong("dataid"), "headsculpture", displayName, lineFlexAp, current);
        groupFlexAp.getItems().add(lineFlexAp);
        // The before panel starts hidden, which matches the title row where the after button is
        // drawn in the selected style.
        if (type.equals("before")) {
            getView().setVisible(Boolean.FALSE, targetKey.toLowerCase(Locale.ROOT) + dynamicObject.getLong("dataid")+type + "-groupflex");
        }
        flexPanelAp.getItems().add(groupFlexAp);
    }

    /**
     * Entries with isfirstsubmit set are left out. The header picture is drawn first, then each
     * main group in configuration order. For each group, its entries are matched on firstgroupnum,
     * grouped by dataid, and drawn as a title row plus before and after panels built from the
     * group's field definitions.
     */
    private void drawContent(FlexPanelAp flexPanelAp,DynamicObject billDy) {
        DynamicObjectCollection entryEntity = billDy.getDynamicObjectCollection("entryentity");
        if(CollectionUtils.isEmpty(entryEntity)){
            return;
        }
        // If every entry is flagged isfirstsubmit, nothing remains and the method returns without
        // drawing.
        List<DynamicObject> submitEntryEntity = entryEntity.stream().filter(dy -> !dy.getBoolean("isfirstsubmit")).collect(Collectors.toList());

        if(CollectionUtils.isEmpty(submitEntryEntity)){
            return;
        }
        // Requests the embedded page information for the mobile file form with employeeself set.
        // The result maps each entity's sourcenumber to its showtype, which drawTitlePanel reads.
        Map<String, Object> param = new HashMap<>();
        param.put("analyformid", "hspm_ermanfilemob");
        param.put("analyformsecid", "hspm_myermanfilereform");
        param.put("employeeself",true);
        List<Map<String, Object>> embedPageInfo = HSPMFileServiceHelper.getEmbedPageInfo(param);
        Map<String, String> embedPageInfoMap = new HashMap<>();
        if(!CollectionUtils.isEmpty(embedPageInfo)){
            // The merge function keeps the first showtype when a sourcenumber appears twice, so
            // toMap does not throw IllegalStateException on duplicates.
            embedPageInfoMap = embedPageInfo.stream()
                    .collect(Collectors.toMap(
                            map -> (String) map.get("sourcenumber"),
                            map -> (String) map.get("showtype"),
                            (k1, k2) -> k1
                    ));
        }
        // Only the header group numbered "headsculpture" is drawn. Its entries must have
        // firstgroupnum "0000" and fieldname "headsculpture".
        for(Map<String, Object> headGroup: headGroups){
            if(!headGroup.get("number").equals("headsculpture")){
                continue;
            }
            List<DynamicObject> list = submitEntryEntity.stream()
                    .filter(arg -> arg.getString("firstgroupnum").equals("0000") && arg.get("fieldname").equals("headsculpture"))
                    .collect(Collectors.toList());
            for (DynamicObject dynamicObject : list) {
                // An entry with status set and change unset gets no panel. Only its reason is
                // added to the notpassinfo text, under its displayname.
                if (dynamicObject.getBoolean("status") && !dynamicObject.getBoolean("change")) {
                    appendInfo(dynamicObject, dynamicObject.getString("displayname"));
                    continue;
                }
                // noPassWhenAdd is true when the entry is not new and its status is set.
                // getTitlePanelAp then adds the not-passed label to the title row.
                boolean noPassWhenAdd = false;
                if (!dynamicObject.getBoolean("isnew") && dynamicObject.getBoolean("status")) {
                    noPassWhenAdd = true;
                }
                drawTitlePanel(flexPanelAp, "0000", ResManager.loadKDString("档案头部", "MobileHomeTemplatePlugin_6", "hr-hspm-formplugin", new Object[0]), dynamicObject, noPassWhenAdd, "hrpi_person", 0,embedPageInfoMap);
                drawHeadContent("before", flexPanelAp, dynamicObject, "0000", ResManager.loadKDString("档案头部", "MobileHomeTemplatePlugin_6", "hr-hspm-formplugin", new Object[0]), String.valueOf(headGroup.get("name")));
                drawHeadContent("after", flexPanelAp, dynamicObject, "0000", ResManager.loadKDString("档案头部", "MobileHomeTemplatePlugin_6", "hr-hspm-formplugin", new Object[0]), String.valueOf(headGroup.get("name")));
            }
        }
        // Holds the field definitions of the current main group only. It is cleared at the end of
        // each group iteration so one group's fields never match another group's entries.
        List<DrawFormFieldDto> drawList = new ArrayList<>();
        List<DynamicObject> eduCertList = submitEntryEntity.stream()
                .filter(arg -> arg.getString("entityname").equals("hrpi_pereduexpcert"))
                .collect(Collectors.toList());
        List<Long> eduCertIds = eduCertList.stream().map(dynamicObject -> dynamicObject.getLong("dataid")).collect(Collectors.toList());

        new HRBaseServiceHelper("hrpi_pereduexpcert");
        DynamicObject[] eduCertDyArr = new DynamicObject[0];
        Map<Long, List<DynamicObject>> eduMap = Arrays.stream(eduCertDyArr)
                .collect(Collectors.groupingBy(dynamicObject -> dynamicObject.getLong("pereduexp.id")));
        eduMap.entrySet().forEach((Map.Entry<Long, List<DynamicObject>> entry) -> {
            List<Long> certIds = entry.getValue()
                    .stream().map(dynamicObject -> dynamicObject.getLong("id")).collect(Collectors.toList());
            List<DynamicObject> certOfEduEpx = submitEntryEntity.stream()
                    .filter(dynamicObject -> certIds.contains(dynamicObject.getLong("dataid")))
                    .collect(Collectors.toList());
            entry.setValue(certOfEduEpx);
        });

        // Each main group takes the entries whose firstgroupnum equals its targetkey.
        for(Map<String, Object> map : groupsInfo){
            List<DynamicObject> list = submitEntryEntity.stream()
                    .filter(arg -> arg.getString("firstgroupnum").equals(map.get("targetkey")))
                    .collect(Collectors.toList());

            // Groups the entries by dataid, so all changed fields of one record are drawn into the
            // same pair of panels.
            Map<Long, List<DynamicObject>> entriesByDataId = groupByDataId(list);
            // Groups the entries by entity name. The size of the list for an entity is passed to
            // drawTitlePanel and decides whether titles are numbered. It counts entries, not
            // distinct records.
            Map<String, List<DynamicObject>> entityMap = list.stream().collect(Collectors.groupingBy(arg -> arg.getString("entityname")));

            List<Map<String, Object>> groups = (List<Map<String, Object>>) map.get("groups");
            // Every field group of the main group adds its converted definitions. formatFlexFields
            // drops any field it cannot convert.
            for (int i = 0; i < groups.size(); i++) {
                drawList.addAll(formatFlexFields(groups.get(i), map));
            }
            for (Map.Entry<Long, List<DynamicObject>> dataIdEntry : entriesByDataId.entrySet()) {
                Long dataid = dataIdEntry.getKey();
                List<DynamicObject> recordEntries = dataIdEntry.getValue();
                String entityName = recordEntries.get(0).getString("entityname");


                if (recordEntries != null && recordEntries.size() > 0) {
                    if (entityName.equals("hrpi_pereduexpcert")) {
                        Set<Long> eduExpIds = eduMap.keySet();
                        boolean anyMatch = submitEntryEntity.stream()
                                .anyMatch(arg -> eduExpIds.contains(arg.getLong("dataid")));
                        if (anyMatch) {
                            continue;
                        }
                    }
                    // noPassWhenAdd is true only when every entry of the record has isdel set and
                    // at least one has status set. Example: two entries, both isdel, one with
                    // status gives true. If one entry lacks isdel, it gives false.
                    boolean noPassWhenAdd = false;
                    if (recordEntries != null && recordEntries.size() > 0) {
                        boolean allFieldNew = recordEntries.stream().allMatch(arg -> arg.getBoolean("isdel"));
                        boolean anyFieldNotPass = recordEntries.stream().anyMatch(arg -> arg.getBoolean("status"));
                        noPassWhenAdd = allFieldNew && anyFieldNotPass;
                    }
                    if (eduMap.get(dataid) != null) {
                        recordEntries.addAll(eduMap.get(dataid));
                        // 整条数据都是新增，并且整条审批数据不通过
                        boolean allFieldNew = recordEntries.stream().allMatch(arg -> arg.getBoolean("isdel"));
                        boolean anyFieldNotPass = recordEntries.stream().anyMatch(arg -> arg.getBoolean("status"));
                        noPassWhenAdd = allFieldNew && anyFieldNotPass;
                    }
                    int size = entityMap.get(entityName).size();
                    // The returned name, which may carry a sequence number, is used as the prefix
                    // in the rejection reasons that drawMainFlex records.
                    String groupName = drawTitlePanel(flexPanelAp,
                            map.get("targetkey").toString(),
                            map.get("groupname").toString(),
                            recordEntries.get(0),
                            noPassWhenAdd, entityName, size,embedPageInfoMap);


                    // The before panel is drawn first and hidden, then the after panel.
                    // drawMainFlex records reasons only on the after pass, so each reason is added
                    // once.
                    drawGroupFlexPanel("before",flexPanelAp, map, drawList, recordEntries, dataid, groupName, noPassWhenAdd);
                    drawGroupFlexPanel("after",flexPanelAp, map, drawList, recordEntries, dataid, groupName, noPassWhenAdd);
                }
            }
            // Cleared here because drawList is filled again for the next main group.
            drawList.clear();
        }

    }

    /**
     * Groups the entries by dataid. An empty list gives an empty map.
     */
    private Map<Long, List<DynamicObject>> groupByDataId(List<DynamicObject> list) {
        Map<Long, List<DynamicObject>> entriesByDataId = Maps.newLinkedHashMapWithExpectedSize(list.size());
        if (!CollectionUtils.isEmpty(list)) {
            return list.stream().collect(
                    Collectors.groupingBy(arg -> arg.getLong("dataid"))
            );
        }
        return entriesByDataId;
    }

    /**
     * A showtype of "1" marks a single-row entity. The count covers top-level items whose key
     * contains the lowercased targetKey and "after", which in practice means the after panels
     * already drawn. Numbering is added only for non-single entities with size above 1. Example:
     * "Education" with size 3 and one earlier after panel gives "Education2".
     */
    private String drawTitlePanel(FlexPanelAp flexPanelAp, String targetKey, String groupName, DynamicObject dynamicObject, boolean isNew, String entityName, int size,Map<String, String> embedPageInfoMap) {
        String showType = embedPageInfoMap.get(entityName);
        boolean isSingle = "1".equals(showType);

        long count = flexPanelAp.getItems().stream()
                .filter(arg -> arg.getKey().contains(targetKey.toLowerCase(Locale.ROOT)) && arg.getKey().contains("after")).count();

        String displayGroupName = groupName + ((size > 1 && !isSingle) ? (count + 1) : "");
        FlexPanelAp flexAp = getTitlePanelAp(targetKey, displayGroupName, dynamicObject, isNew);
        // For a single-row entity, a title is added only if no top-level item for this targetKey
        // exists yet. Later records of that group therefore share one title.
        if (isSingle) {
            Optional<ControlAp<?>> first = flexPanelAp.getItems().stream()
                    .filter(arg -> arg.getKey().contains(targetKey.toLowerCase(Locale.ROOT))).findFirst();
            if (!first.isPresent()) {
                flexPanelAp.getItems().add(flexAp);
            }
        } else {
            flexPanelAp.getItems().add(flexAp);
        }

        return displayGroupName;
    }

    /**
     * Builds a row with the group label, an optional red not-passed label, and right-aligned
     * before and after labels that act as buttons. Button keys are the lowercased targetKey, then
     * dataid, then "before-button" or "after-button". click cuts the key at "before" or "after" to
     * find the panels. Example: "a015before-button" leads to "a015after-groupflex".
     */
    private FlexPanelAp getTitlePanelAp(String targetKey, String groupName, DynamicObject dynamicObject, boolean isNew) {
        FlexPanelAp flexAp = ApCreateUtils.createFlexAp("Flex" + targetKey+dynamicObject.getLong("dataid"), String.valueOf(dynamicObject.getLong("dataid")));
        flexAp.setWrap(false);
        flexAp.setHeight(new LocaleString("28px"));
        flexAp.setAlignItems("center");
        setApStyle(flexAp, getMargin("0px", "0px", "0px", "0px"), null);
        FlexPanelAp buttonFlexAp = ApCreateUtils.createFlexAp("btnFlexAp" + dynamicObject.getLong("dataid"), String.valueOf(dynamicObject.getLong("dataid")));
        buttonFlexAp.setJustifyContent("flex-end");
        setApStyle(buttonFlexAp, getMargin("0px", "0px", "0px", "0px"), null);

        LabelAp labelAp = ApCreateUtils.createLabelAp(targetKey.toLowerCase(Locale.ROOT) + dynamicObject.getLong("dataid"), groupName);
        labelAp.setFontSize(14);
        labelAp.setForeColor("#666666");
        labelAp.setLineHeight("20px");
        LabelAp buttonApBefore = new LabelAp();
        buttonApBefore.setKey(targetKey.toLowerCase(Locale.ROOT) + dynamicObject.getLong("dataid") + "before-button");
        // The before button starts unselected and the after button selected, which matches
        // drawGroupFlexPanel hiding the before panel.
        setButtonUnSelectStyle(buttonApBefore);
        buttonApBefore.setName(new LocaleString(ResManager.loadKDString("变更前", "EntryDetailMobileDrawEdit_0", "hr-hspm-formplugin", new Object[0])));
        LabelAp buttonApAfter = new LabelAp();
        setButtonSelectStyle(buttonApAfter);
        buttonApAfter.setName(new LocaleString(ResManager.loadKDString("变更后", "EntryDetailMobileDrawEdit_1", "hr-hspm-formplugin", new Object[0])));
        buttonApAfter.setKey(targetKey.toLowerCase(Locale.ROOT) + dynamicObject.getLong("dataid") + "after-button");
        flexAp.getItems().add(labelAp);
        if (isNew) {
            addNopassField(targetKey, flexAp);
        }
        buttonFlexAp.getItems().add(buttonApBefore);
        buttonFlexAp.getItems().add(buttonApAfter);
        flexAp.getItems().add(buttonFlexAp);
        return flexAp;
    }

    /**
     * Appends "name:reason" and a line break to the cached notpassinfo text. A default localized
     * text is used when reason is empty. Example: empty cache, "Phone" and "wrong" give
     * "Phone:wrong\r\n". Each call adds to what was there.
     */
    private void appendInfo(DynamicObject dynamicObject, String groupName) {
        String info = getPageCache().get("notpassinfo") != null ? getPageCache().get("notpassinfo") : "";
        String reason = HRStringUtils.isNotEmpty(dynamicObject.getString("reason")) ? dynamicObject.getString("reason") : ResManager.loadKDString("未填写不通过理由", "AbstractMobileFormDrawEdit_3", "hr-hspm-formplugin", new Object[0]);
        getPageCache().put("notpassinfo", info + groupName + ":" + reason + "\r\n");
    }

    /**
     * For single-row entities, the first top-level panel whose key contains the targetkey and type
     * is reused, so all records of the group fill one panel. Otherwise a new panel is added for
     * each record. drawMainFlex then fills the chosen panel.
     */
    private void drawGroupFlexPanel(String type, FlexPanelAp flexPanelAp, Map<String, Object> map, List<DrawFormFieldDto> drawList, List<DynamicObject> recordEntries, Long dataid, String groupName, boolean isNew) {
        FlexPanelAp groupFlexAp = getFlexPanelAp(type,map, dataid);
        boolean isSingle = InfoGroupSupport.isSingleRowTpl(recordEntries.get(0).getString("entityname"));
        if (isSingle) {
            Optional<ControlAp<?>> first = flexPanelAp.getItems().stream()
                    .filter(arg -> arg.getKey().contains(map.get("targetkey").toString().toLowerCase(Locale.ROOT)) && arg.getKey().contains(type))
                    .findFirst();
            if(first.isPresent()){
                groupFlexAp = (FlexPanelAp) first.get();
            }else{
                flexPanelAp.getItems().add(groupFlexAp);
            }
        }else{
            flexPanelAp.getItems().add(groupFlexAp);
        }

       drawMainFlex(type,drawList,flexPanelAp,groupFlexAp,recordEntries,dataid,groupName,isSingle,isNew);
        // The panel key is rebuilt here from the same parts as getFlexPanelAp, so it hides the
        // before panel just created or reused.
        if (type.equals("before")) {
            // 初始化时隐藏变更前面板
            getView().setVisible(Boolean.FALSE, map.get("targetkey").toString().toLowerCase(Locale.ROOT) + dataid +type + "-groupflex");
        }
    }

    /**
     * Key format: lowercased targetkey, then dataid, then type, then "-groupflex". drawHeadContent
     * and click depend on this exact shape.
     */
    private FlexPanelAp getFlexPanelAp(String type,Map<String, Object> map, Long dataid) {
        FlexPanelAp groupFlexAp = ApCreateUtils.createFlexAp(map.get("targetkey").toString().toLowerCase(Locale.ROOT) + dataid +type + "-groupflex", (String) map.get("groupname"));
        groupFlexAp.setDirection("column");
        groupFlexAp.setBackColor("#FAFAFA");
        Style style = new Style();
        groupFlexAp.setStyle(style);
        Padding padding = new Padding();
        style.setPadding(padding);
        padding.setTop("12px");
        padding.setLeft("12px");
        padding.setRight("12px");
        Margin margin = new Margin();
        style.setMargin(margin);
        margin.setTop("12px");
        margin.setBottom("12px");
        return groupFlexAp;
    }

    /**
     * Replaces any earlier style on the control with a new one that carries only the given margin.
     */
    private void setApStyle(ControlAp flexAp, Margin margin, Padding padding) {
        Style style = new Style();
        flexAp.setStyle(style);
        style.setMargin(margin);
    }

    /**
     * The arguments are in left, right, top, bottom order, and an empty value becomes "0px".
     * Example: getMargin("0px", "0px", "0px", "12px") leaves a 12px gap below each field line.
     */
    private Margin getMargin(String left, String right, String top, String bottom) {
        Margin margin = new Margin();
        margin.setLeft(HRStringUtils.isNotEmpty(left) ? left : "0px");
        margin.setRight(HRStringUtils.isNotEmpty(right) ? right : "0px");
        margin.setTop(HRStringUtils.isNotEmpty(top) ? top : "0px");
        margin.setBottom(HRStringUtils.isNotEmpty(bottom) ? bottom : "0px");
        return margin;
    }

    /**
     * Skips entries whose isauditfiled is not "1". For each remaining entry, every definition
     * matching both the fieldname and the entity's origin number from listAllConfig gets one line
     * panel. The renderer is picked by the definition's property class name.
     */
    protected void drawMainFlex(String type,List<DrawFormFieldDto> drawList, FlexPanelAp flexPanelAp, FlexPanelAp groupFlexAp, List<DynamicObject> entryentity, Long dataid, String groupName, boolean isSingle, boolean isNew) {
        int attachIdx = 0;
        List<Map<String, Object>> entityList = CommonUtil.listAllConfig();
        for (DynamicObject dynamicObject : entryentity) {
            String auditField = dynamicObject.getString("isauditfiled");
            if (!"1".equals(auditField)) {
                continue;
            }
            for (DrawFormFieldDto fieldDto : drawList) {
                String entityName = dynamicObject.getString("entityname");
                String originName = CommonUtil.getOriginNumber(entityName, entityList);
                // A definition matches only when the origin page id also matches. Two entities
                // sharing a field name are therefore not mixed.
                if (dynamicObject.getString("fieldname").equals(fieldDto.getField()) && originName.equals(fieldDto.getOrigPageId())) {
                    FlexPanelAp lineFlexAp = ApCreateUtils.createFlexAp(
                            fieldDto.getField() + "lineFlexap"
                            + dataid + type
                            , fieldDto.getName());
                    lineFlexAp.setWrap(false);
                    lineFlexAp.setGrow(0);
                    lineFlexAp.setWidth(new LocaleString("100%"));
                    setApStyle(lineFlexAp, getMargin("0px", "0px", "0px", "12px"), null);
                    String newvalue = dynamicObject.getString("newvalue");
                    String oldvalue = dynamicObject.getString("oldvalue");
                    String firstgroupnum = dynamicObject.getString("firstgroupnum");
                    String current = type.equals("after")?newvalue:oldvalue;
                    // The primary key is cast to Long. The extension arguments in defaultDeal take
                    // it as entryId.
                    long entryId = (Long) dynamicObject.getPkValue();
                    switch (fieldDto.getClassSimpleName()) {
                        case "AttachmentProp":
                            attachmentDeal(type,dataid, fieldDto, lineFlexAp, current, attachIdx,originName);
                            // attachIdx grows with each attachment line in this call, which makes
                            // the attachment panel keys distinct.
                            attachIdx++;
                            break;
                        case "PictureProp":
                            pictureDeal(type, dataid, fieldDto.getField(), fieldDto.getName(), lineFlexAp, current);
                            break;
                        default:
                            defaultDeal(dynamicObject, entryId, firstgroupnum, type, dataid, fieldDto, lineFlexAp, current);
                            break;
                    }
                    // When status is set, both sides get the not-passed label. The reason is
                    // recorded only on the after pass. For single-row groups it is labelled with
                    // the field name alone, otherwise with "group:field", for example
                    // "Education2:School".
                    if (dynamicObject.getBoolean("status")) {
                        addNopassField(fieldDto.getField(), lineFlexAp);
                        if(type.equals("after")){
                            appendInfo(dynamicObject, isSingle ? fieldDto.getName() : groupName + ":" + fieldDto.getName());
                        }
                    }
                    groupFlexAp.getItems().add(lineFlexAp);
                }
            }
        }
    }

    /**
     * 添加不通过的字段
     */
    private void addNopassField(String field, FlexPanelAp lineFlexAp) {
        // The red not-passed label is keyed on the field name plus "entrylable" and is appended
        // after the line's existing content.
        LabelAp entryLable = ApCreateUtils.createLabelAp(field + "entrylable", "");
        entryLable.setFontSize(12);
        entryLable.setShrink(0);
        entryLable.setAlignSelf("center");
        entryLable.setLineHeight("16px");
        entryLable.setName(new LocaleString(ResManager.loadKDString("（不通过）", "FieldContainerViewService_2", "hr-hspm-formplugin", new Object[0])));
        entryLable.setForeColor("#FB2323");
        lineFlexAp.getItems().add(entryLable);
    }

    /**
     * Builds a caption and a picture field that is locked in every status. No model property backs
     * the field, so the value is pushed to the client directly. An empty value leaves the picture
     * blank.
     */
    private void pictureDeal(String type,Long dataid, String field, String name, FlexPanelAp lineFlexAp, String current) {
        LabelAp labelApKey = ApCreateUtils.createLabelAp(field + "key" + dataid+type, name);
        labelApKey.setWidth(new LocaleString("80px"));
        labelApKey.setAutoTextWrap(true);
        FieldAp fieldAp = new FieldAp();
        fieldAp.setKey(field + dataid + type);
        fieldAp.setName(new LocaleString(name));
        fieldAp.setWidth(new LocaleString("100%"));
        fieldAp.setLock("view,edit,new,submit,audit");
        fieldAp.setShrink(0);
        fieldAp.setGrow(0);
        PictureField pictureField = new PictureField();
        pictureField.setKey(field + dataid + type);
        pictureField.setName(new LocaleString(name));
        fieldAp.setField(pictureField);
        // The runtime control is built only to get the key for the client property call.
        FieldEdit fieldEdit = (FieldEdit)fieldAp.buildRuntimeControl();

        if (HRStringUtils.isNotEmpty(current)) {
            IClientViewProxy proxy = getView().getService(IClientViewProxy.class);
            proxy.setFieldProperty(fieldEdit.getKey(), "v", current);
        }
        lineFlexAp.getItems().add(labelApKey);
        lineFlexAp.getItems().add(fieldAp);
    }

    /**
     * If the origin entity has a property with this field name, current is read as attachment ids
     * by getAttachmetaFieldData. Otherwise a non-empty current is passed to
     * AttachmentServiceHelper.getAttachments for the origin page and field. An empty current gives
     * an empty list.
     */
    private void attachmentDeal(String type,Long dataid, DrawFormFieldDto fieldDto, FlexPanelAp lineFlexAp, String current, int attachIdx, String originName) {
        Map<String, IDataEntityProperty> propertyMap =BusinessUtils.getEntityProp(originName);
        List<Map<String, Object>> displayAttachment = new ArrayList<>();
        if(propertyMap.get(fieldDto.getField())!=null){
            displayAttachment = getAttachmetaFieldData(current);
        }else if(HRStringUtils.isNotEmpty(current)){
            displayAttachment = AttachmentServiceHelper.getAttachments(fieldDto.getOrigPageId(), current, fieldDto.getField(),
                    getView() instanceof IMobileView);
        }

        createAttachmentPanelAp(type,dataid, fieldDto, lineFlexAp, current, attachIdx, displayAttachment);
    }

    /**
     * The "attachdownloadkey_" prefix is what onGetControl uses to create an AttachmentPanel with
     * this plugin as download listener. The key ends with type and attachIdx.
     */
    private void createAttachmentPanelAp(String type,Long dataid, DrawFormFieldDto fieldDto, FlexPanelAp lineFlexAp, String current, int attachIdx, List<Map<String, Object>> displayAttachment) {
        AttachmentPanelAp attachmentPanelAp = new AttachmentPanelAp();
        attachmentPanelAp.setCollapsible(false);
        attachmentPanelAp.setKey("attachdownloadkey_" + fieldDto.getField() + dataid+type + attachIdx);
        attachmentPanelAp.setName(new LocaleString(fieldDto.getName()));
        attachmentPanelAp.setWidth(new LocaleString("100%"));
        attachmentPanelAp.setLock("view,edit,new,submit,audit");
        attachmentPanelAp.setShrink(0);
        attachmentPanelAp.setGrow(0);
        AttachmentPanel attachmentPanel = (AttachmentPanel)attachmentPanelAp.buildRuntimeControl();
        if (HRStringUtils.isNotEmpty(current)) {
            // A value of "0" clears the list, so no attachments are shown. The client value is
            // sent only when the list is non-empty.
            if (current.equals("0")) {
                displayAttachment = new ArrayList<>();
            }
            if (displayAttachment.size() > 0){
                for (Map<String, Object> attachmentMap : displayAttachment) {
                    attachmentMap.put("visible", "1111");
                }
                IClientViewProxy proxy = getView().getService(IClientViewProxy.class);
                proxy.setFieldProperty(attachmentPanel.getKey(), "v", displayAttachment);
            }
        }
        lineFlexAp.getItems().add(attachmentPanelAp);
    }

    /**
     * "-" or an empty value gives an empty list. Ids are separated by ";". Example: "101;102"
     * loads bd_attachment rows 101 and 102 and converts each row into display maps for this view's
     * entity. A part that is not numeric makes Long.valueOf throw.
     */
    private List<Map<String, Object>> getAttachmetaFieldData(String current) {
        List<Map<String, Object>> attachDataList = new ArrayList<>();
        if (!"-".equals(current) && !HRStringUtils.isEmpty(current)) {
            String[] queryIds = new String[] {current};
            if (current.contains(";")) {
                queryIds = current.split(";");
            }
            Long[] queryIdArr = Arrays.stream(queryIds).map(Long::valueOf).toArray(Long[]::new);
            DynamicObject[] sourceAttachments = BusinessDataServiceHelper.load(
                    queryIdArr, EntityMetadataCache.getDataEntityType("bd_attachment"));
            for (DynamicObject attachObj : sourceAttachments) {
                attachDataList.addAll(
                        BusinessUtils.buildAttachmentDataFromEdit(getView().getEntityId(), attachObj));
            }
            return attachDataList;
        }
        return attachDataList;
    }
    /**
     * Builds a caption label and a value label. The value text starts as currentValue or "-", but
     * is then replaced with ValueConvertSupport's display string of oldvalue or newvalue. The
     * extension point can override that text afterwards.
     */
    private void defaultDeal(DynamicObject dynamicObject,long entryId, String firstgroupnum, String type, Long dataid, DrawFormFieldDto fieldDto, FlexPanelAp lineFlexAp, String currentValue) {
        LabelAp labelApKey = ApCreateUtils.createLabelAp(fieldDto.getField() + "key" + dataid +type, fieldDto.getName());
        labelApKey.setWidth(new LocaleString("80px"));
        labelApKey.setAutoTextWrap(true);
        labelApKey.setShrink(0);
        LabelAp labelApValue = ApCreateUtils.createLabelAp(fieldDto.getField() + "value" + dataid+type, HRStringUtils.isNotEmpty(currentValue)?currentValue:"-");
        labelApValue.setAutoTextWrap(true);
        String field = "before".equals(type) ? "oldvalue" : "newvalue";
        String valueStrFromBillField = ValueConvertSupport.getValueStrFromBillField(dynamicObject, field);
        labelApValue.setName(new LocaleString(valueStrFromBillField));
        // 显示扩展字段。
        EmployeeBillEventArgs paramsDTO = new EmployeeBillEventArgs(firstgroupnum, dataid.longValue(), fieldDto.getOrigPageId(), fieldDto.getField(), currentValue,entryId);
        // Extension code may change paramsDTO here. Only when it sets useExtValue does setExtValue
        // change the label text.
        MobileBillDetailExtUtil.modifyEmployeeBillDetail(paramsDTO);
        if(paramsDTO.useExtValue){
            setExtValue(type, currentValue, labelApValue, paramsDTO);
        }
        Style style = new Style();
        Margin margin = new Margin();
        style.setMargin(margin);
        margin.setLeft("16px");
        labelApValue.setStyle(style);
        lineFlexAp.getItems().add(labelApKey);
        lineFlexAp.getItems().add(labelApValue);

    }

    /**
     * Takes the extension's before or after value for the current side, then uses
     * paramsDTO.getValue() as the label text when it differs from that value. Example: before "A"
     * and value "B" give the label "B". Before "A" and value "A" keep the converted text.
     */
    private void setExtValue(String type, String currentValue, LabelAp labelApValue, EmployeeBillEventArgs paramsDTO) {
        if("before".equals(type)){
            String before = paramsDTO.getBefore();
            if (!HRStringUtils.equals(currentValue, before)){
                currentValue = before;
            }
        }else{
            String after = paramsDTO.getAfter();
            if (!HRStringUtils.equals(currentValue, after)){
                currentValue = after;
            }
        }
        if (!HRStringUtils.equals(currentValue, paramsDTO.getValue())){
            labelApValue.setName(new LocaleString(paramsDTO.getValue()));
        }
    }

    /**
     * 设置按钮选中样式
     */
    private void setButtonSelectStyle(LabelAp buttonAp) {
        // Selected look. The 8px left margin separates the after button from the before button.
        buttonAp.setForeColor("#276FF5");
        buttonAp.setBackColor("#F2F9FF");
        buttonAp.setClickable(true);
        buttonAp.setHeight(new LocaleString("28px"));
        buttonAp.setWidth(new LocaleString("58px"));
        buttonAp.setShrink(0);
        buttonAp.setFontSize(12);
        buttonAp.setLabelStyle("2");
        buttonAp.setRadius("4px");
        Style style = new Style();
        buttonAp.setStyle(style);
        Border border = new Border();
        style.setBorder(border);
        border.setTop("1px solid #276FF5");
        border.setBottom("0.5px solid #276FF5");
        border.setLeft("0.5px solid #276FF5");
        border.setRight("0.5px solid #276FF5");
        style.setMargin(getMargin("8px", "0px", "0px", "0px"));
    }

    /**
     * 设置按钮未选中样式
     */
    private void setButtonUnSelectStyle(LabelAp buttonAp) {
        // Unselected look. No margin is set, so the before button sits flush at the start of the
        // button row.
        buttonAp.setHeight(new LocaleString("28px"));
        buttonAp.setWidth(new LocaleString("58px"));
        buttonAp.setFontSize(12);
        buttonAp.setLabelStyle("2");
        buttonAp.setRadius("4px");
        buttonAp.setClickable(true);
        buttonAp.setForeColor("#212121");
        buttonAp.setBackColor("#F2F2F2");
        buttonAp.setShrink(0);
        Style style = new Style();
        buttonAp.setStyle(style);
        Border border = new Border();
        style.setBorder(border);
        border.setTop("1px solid #f2f2f2");
        border.setBottom("0.5px solid #f2f2f2");
        border.setLeft("0.5px solid #f2f2f2");
        border.setRight("0.5px solid #f2f2f2");

    }

    /**
     * Converts each field map into a definition. maxcount, scale and precision default to 0 when
     * absent. Any exception, such as a value that is not numeric or a wrong cast, is logged and
     * that field is dropped by the null filter. The combo map is rebuilt for every field.
     */
    public List<DrawFormFieldDto> formatFlexFields(Map<String, Object> group, Map<String, Object> map) {
        List<Map<String, Object>> fields = (List<Map<String, Object>>) group.get("fields");

        return fields.stream().map(field -> {
            try{
                return new DrawFormFieldDto()
                        .setField(field.get("number")).setMaxCount(field.get("maxcount") != null ? Integer.parseInt(field.get("maxcount").toString()) : 0)
                        .setMaxSize(field.get("max")).setMinSize(field.get("min")).setScale(field.get("scale") != null ? Integer.parseInt(field.get("scale").toString()) : 0)
                        .setPrecision(field.get("precision") != null ? Integer.parseInt(field.get("precision").toString()) : 0)
                        .setName(field.get("displayname"))
                        .setClassSimpleName(FieldTypeEnum.geCodeByFieldType(field.get("type")).getCodeSimpleName())
                        .setLock((Boolean) field.get("isedit"))
                        .setMustInput((Boolean) field.get("isrequired"))
                        .setFireUptEvt(true)
                        .setOrigPageId(field.get("pnumber"))
                        .setComboItemList(getComboItemMap(map).get(field.get("number")))
                        .setBaseEntityId(field.get("refkey"))
                        .setHasEmptyText(true)
                        .setIsAudit((Boolean) field.get("isaudit"));
            }catch (Exception ex){
                logger.error("formatFlexFields error field is {}", field);
            }
            return null;
        }).filter(field -> field != null).collect(Collectors.toList());
    }

    /**
     * Collects combo items for every combo field in the group map, keyed by the full field number.
     * The lookup number is the part before the first "-" for businessstatus fields. When
     * across_entity is present and the number contains "-", the part after the first "-" is used
     * instead. Example: "hrpi_x-gender" becomes "gender". Fields without number or pnumber are
     * skipped.
     */
    protected Map<String, List<ComboItem>> getComboItemMap(Map<String, Object> tabList) {
        Map<String, List<ComboItem>> map = new HashMap<>(16);
        if (tabList != null && !CollectionUtils.isEmpty((List<?>) tabList.get("groups"))) {
            List<Map<String, Object>> groups = (List<Map<String, Object>>) tabList.get("groups");
            for (Map<String, Object> group : groups) {
                List<Map<String, Object>> fields = (List<Map<String, Object>>) group.get("fields");
                if (CollectionUtils.isEmpty(fields)) {
                    continue;
                }
                for (Map<String, Object> field : fields) {
                    if (FieldTypeEnum.COMBO.getType().equals(field.get("type"))) {
                        String number = (String) field.get("number");
                        String pnumber = (String) field.get("pnumber");
                        String comboNumber = "";
                        if (number.contains("businessstatus")) {
                            comboNumber = number.split("-")[0];
                        } else {
                            comboNumber = number;
                        }
                        if (field.get("across_entity") != null && number.contains("-")) {
                            comboNumber = number.substring(number.indexOf("-") + 1);
                        }
                        if (HRStringUtils.isNotEmpty(number) && HRStringUtils.isNotEmpty(pnumber)) {
                            map.put(number, ComboItemUtil.getComboItem(pnumber, comboNumber));
                        }
                    }
                }
            }
        }
        return map;
    }

    /**
     * Dispatch depends on the order of the substring checks. Button keys are cut at the first
     * "before" or "after" and completed with the other suffix to find the two panels of the same
     * record.
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control) evt.getSource();
        String key = source.getKey();
        if (key.contains("before-button")) {
            getView().setVisible(Boolean.FALSE, key.substring(0, key.indexOf("before")) + "after-groupflex");
            getView().setVisible(Boolean.TRUE, key.substring(0, key.indexOf("before")) + "before-groupflex");
            changeButtonStyle(key);
        } else if (key.contains("after-button")) {
            getView().setVisible(Boolean.FALSE, key.substring(0, key.indexOf("after")) + "before-groupflex");
            getView().setVisible(Boolean.TRUE, key.substring(0, key.indexOf("after")) + "after-groupflex");
            changeButtonStyle(key);
        } else if (key.contains("openmore") || key.contains("openmoreimage")) {
            getView().setVisible(Boolean.TRUE,"container");
            getView().setVisible(Boolean.TRUE,"closepanel");
            getView().setVisible(Boolean.FALSE,"openmorepanel");
            getView().setVisible(Boolean.TRUE,"switchtohome");
            // The bill is reloaded here, so the rejection entry is shown only when the current
            // stored billstatus is "G".
            if (getBill()!=null && getBill().getString("billstatus").equals("G")) {
                getView().setVisible(Boolean.TRUE,"notpassinfo");
            }
        }else if(key.contains("close")||key.contains("closeimage")){
            getView().setVisible(Boolean.FALSE,"container");
            getView().setVisible(Boolean.FALSE,"closepanel");
            getView().setVisible(Boolean.TRUE,"openmorepanel");
            getView().setVisible(Boolean.FALSE,"switchtohome");
            getView().setVisible(Boolean.FALSE,"notpassinfo");
        }
        else if (key.equals("switchtohome")) {
            // The parent view is closed and its pending action sent to the client before this view
            // closes itself.
            getView().getParentView().close();
            getView().sendFormAction(getView().getParentView());
            getView().close();
        }
        else if (key.equals(CANCEL)) {
            // Permission is checked again on click, because the toolbar can be visible even when
            // the user lacks this permission.
            if (!CommonUtil.hasPerm("hspm_infoapproval", "80513207000000ac", "hssc", getView())) {
                getView().showErrorNotification(HRBaseUtils.getNoPermMsg());
                return;
            }
            String changeDesc = ResManager.loadKDString("撤销后档案信息审批单据将会失效，是否撤销？", "EntryDetailMobileDrawEdit_4", "hr-hspm-formplugin", new Object[0]);
            // The callback id CANCEL routes the user's answer to confirmCallBack.
            getView().showConfirm(" ", changeDesc, MessageBoxOptions.OKCancel, ConfirmTypes.Save, new ConfirmCallBackListener(CANCEL, this));
        }
        else if (key.equals("notpassinfo")) {
            // Passing true skips the first-open flag, so the dialog opens on every click while
            // billstatus is "G".
            DynamicObject bill = getBill();
            showConfirmWhenFirstOpen(true,bill);
        }
    }

    /**
     * Builds fresh metadata for both buttons. The other key is made by swapping "before" and
     * "after" in the clicked key. Names must be set again because updateControlMetadata replaces
     * each control's whole metadata.
     */
    private void changeButtonStyle(String selectKey) {
        LabelAp select = new LabelAp();
        LabelAp unSelect = new LabelAp();
        String unSelectKey = "";
        if (selectKey.contains("before-button")) {
            unSelectKey = selectKey.replace("before", "after");
            select.setName(new LocaleString(ResManager.loadKDString("变更前", "EntryDetailMobileDrawEdit_0", "hr-hspm-formplugin", new Object[0])));
            unSelect.setName(new LocaleString(ResManager.loadKDString("变更后", "EntryDetailMobileDrawEdit_1", "hr-hspm-formplugin", new Object[0])));
        } else {
            unSelectKey = selectKey.replace("after", "before");
            unSelect.setName(new LocaleString(ResManager.loadKDString("变更前", "EntryDetailMobileDrawEdit_0", "hr-hspm-formplugin", new Object[0])));
            select.setName(new LocaleString(ResManager.loadKDString("变更后", "EntryDetailMobileDrawEdit_1", "hr-hspm-formplugin", new Object[0])));
        }
        select.setKey(selectKey);
        unSelect.setKey(unSelectKey);
        setButtonSelectStyle(select);
        setButtonUnSelectStyle(unSelect);
        getView().updateControlMetadata(selectKey, select.createControl());
        getView().updateControlMetadata(unSelectKey, unSelect.createControl());
    }

    @Override
    public void onGetControl(OnGetControlArgs e) {
        super.onGetControl(e);
        if (e.getKey().contains("button")) {
            Label button = new Label();
            button.setKey(e.getKey());
            button.addClickListener(this);
            button.setView(this.getView());
            e.setControl(button);
        }  else if (e.getKey().toLowerCase(Locale.ROOT).contains("flex")) {
            Container container = new Container();
            container.setKey(e.getKey());
            container.setView(this.getView());
            e.setControl(container);
        }else if (e.getKey().startsWith("attachdownloadkey_")) {
            AttachmentPanel attachmentPanel = new AttachmentPanel();
            attachmentPanel.setKey(e.getKey());
            attachmentPanel.addDownloadListener(this);
            attachmentPanel.setView(this.getView());
            e.setControl(attachmentPanel);
        }

    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addClickListeners(new String[]{"openmore"});
        this.addClickListeners(new String[]{"openmoreimage"});
        this.addClickListeners(new String[]{"close"});
        this.addClickListeners(new String[]{"closeimage"});
        this.addClickListeners(new String[]{"switchtohome"});
        this.addClickListeners(new String[]{CANCEL});
        this.addClickListeners(new String[]{"notpassinfo"});
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        if (CANCEL.equals(messageBoxClosedEvent.getCallBackId())
                && MessageBoxResult.Yes.toString().equals(messageBoxClosedEvent.getResultValue())) {
            abandon();
        }
    }

    /**
     * Reloads the bill and continues only when billstatus is "D". Otherwise it returns without any
     * message. On a successful withdraw it shows a message, refreshes and notifies the parent,
     * then closes this view. On failure it shows the returned text.
     */
    private void abandon() {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hspm_infoapproval");
        Object billno = getModel().getValue("billno");
        QFilter billnoFilter = new QFilter("billno", "=", billno);

        DynamicObject bill = serviceHelper.loadDynamicObject(billnoFilter);
        if (bill == null || !bill.getString("billstatus").equals("D")) {
            return;
        }

        Tuple<Boolean, String> result = ApprovalBillSupport.withdraw(getModel().getDataEntity(true));
        if (result.item1) {
            getView().showMessage(ResManager.loadKDString("成功", "EntryDetailMobileDrawEdit_2", "hr-hspm-formplugin", new Object[0]), "", MessageTypes.ImageWithText_m);
            getView().getParentView().updateView();
            getView().sendFormAction(getView().getParentView());
            getView().close();
        } else {
            getView().showErrorNotification(result.item2);
        }
    }
}
