/*
 * Edits a profile view scheme made of a header field list ("headentity"), a display entry of
 * information groups ("maingroupentity") and a left tree that mirrors those groups. Each group row
 * holds sub entries for the text, image and attachment tabs, whose columns share a tab prefix such
 * as "tabtext". On bind, syncEntryFromDb rebuilds the display entry from the stored "groupentity"
 * rows. On save or edit, syncSaveEntry writes the display entry back into "groupentity". Tree node
 * ids have the form "pagenumber#groupnumber", and a synthetic "root" row is inserted once per page
 * cache to stand for all groups. Add buttons open modal pickers whose close callbacks append rows,
 * and delete buttons go through confirm dialogs routed by callback id.
 */
package kd.hr.hspm.formplugin.web.reform.fileconfig;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DataEntityState;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.SubEntryProp;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.container.Tab;
import kd.bos.form.container.TabPage;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Label;
import kd.bos.form.control.SubEntryGrid;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.operate.FormOperate;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.hr.hspm.business.domain.multiviewconfig.IMulViewConfigDomainService;
import kd.hr.hspm.business.reform.fileconfig.FieldAnalysisService;
import kd.hr.hspm.business.reform.fileconfig.PageAnalysisService;
import kd.hr.hspm.business.util.LocaleStringUtil;
import kd.hr.hspm.common.constants.attachenum.FieldEntryNameEnum;
import kd.hr.hspm.common.constants.common.FileConfigConstants;

/**
 * 档案多视图配置插件
 */
public final class MulViewConfigPlugin extends HRDataBaseEdit implements FileConfigConstants, TreeNodeClickListener, TabSelectListener,
        RowClickEventListener {

    private static final Log LOGGER = LogFactory.getLog(MulViewConfigPlugin.class);

    /**
     * Header-area button keys; click sends any key in this list to headLabelPoint, and
     * registerListener adds a click listener for each one.
     */
    private static final String[] HEAD_CLICK_KEY = {"tabheadnew", "tabheaddelete", "tabheadmoveup", "tabheadmovedown"};
    /**
     * Field-area button keys; click sends them to fieldLabelPoint, where each key maps to add,
     * delete or a kind of move on the current tab's rows.
     */
    private static final String[] FIELD_CLICK_KEY = {"mainlbladdfield", "mainlblmoveup", "mainlblmovedown", "mainlblup",
            "mainlbldown", "mainlbldeletefield"};
    /**
     * Group-area button keys that click sends to infoGroupLabelPoint. The three key arrays hold
     * different keys, so each click reaches exactly one handler.
     */
    private static final String[] GROUP_CLICK_KEY = {"addgroup", "editgroup", "delgroup"};
    /**
     * Header fields seeded into a new scheme by setDefaultHeadField and refused by
     * delHeadConfirmBack, whose user message lists the same six items.
     */
    private static final String[] HEAD_MUST_FIELD = {"headsculpture", "name", "number", "gender", "depimg", "superimg"};

    /**
     * Per-instance service that returns a page's required and editable field lists, used when
     * caching a node's fields and when a new group is added.
     */
    private FieldAnalysisService fieldAnalysisService = new FieldAnalysisService();

    private static final String TITLE_ERROR = ResManager.loadKDString(
            "同一个信息组中，“显示为标题”的字段不能超过1个。",
            "MulViewConfigPlugin_27", "hr-hspm-formplugin", new Object[0]);
    private static final String SUMMARY_ERROR = ResManager.loadKDString(
            "同一个信息组中，“显示为摘要信息”的字段不能超过10个。",
            "MulViewConfigPlugin_28", "hr-hspm-formplugin", new Object[0]);
    /**
     * Upper bound passed to showCanNotSelectMore for the title flag. A second title in one group
     * goes over it and the changed row is unchecked again.
     */
    private static final int TITLE_MAX_NUM = 1;
    /**
     * Upper bound for the summary flag: with ten rows already checked, checking an eleventh gives
     * a count of 11 > 10, so the tip shows and that row is reset.
     */
    private static final int SUMMARY_MAX_NUM = 10;

    @Override
    public void registerListener(EventObject object) {
        // Registers handlers for every button key before the tree, tab and grid listeners. The
        // three grids are null-checked because the form may not contain all of them.
        super.registerListener(object);
        addClickListeners(HEAD_CLICK_KEY);
        addClickListeners(FIELD_CLICK_KEY);
        addClickListeners(GROUP_CLICK_KEY);
        TreeView treeview = this.getControl("mainareatree");
        treeview.addTreeNodeClickListener(this);
        // 各页签切换事件
        Tab tab = this.getControl("maintab");
        tab.addTabSelectListener(this);

        EntryGrid textEntry = this.getControl("tabtextentry");
        if (Objects.nonNull(textEntry)) {
            textEntry.addRowClickListener(this);
        }

        EntryGrid imageEntry = this.getControl("tabimgentry");
        if (Objects.nonNull(imageEntry)) {
            imageEntry.addRowClickListener(this);
        }
        EntryGrid attachEntry = this.getControl("tabattachentry");
        if (Objects.nonNull(attachEntry)) {
            attachEntry.addRowClickListener(this);
        }
    }

    @Override
    public void beforeBindData(EventObject eve) {
        super.beforeBindData(eve);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        // Only the presence of the "iscopy" parameter counts; its value is never read. A copied
        // scheme keeps its existing header rows rather than getting the defaults.
        boolean isCopy = formShowParameter.getCustomParams().containsKey("iscopy");
        OperationStatus status = formShowParameter.getStatus();
        // Only new schemes get defaults. An employee-self scheme gets a fixed page value, written
        // between beginInit and endInit so no property change handling runs for it. Other new
        // schemes that are not copies get the six default header rows.
        if (OperationStatus.ADDNEW.equals(status)) {
            if (isEmployeeSelf()) {
                getModel().beginInit();
                getModel().setValue("filepageinfo", "4KVYSVDCOWNP");
                getModel().endInit();
            } else if (!isCopy) {
                setDefaultHeadField();
            }
        }
        // 如果是替身
        if (isEmployeeSelf()) {
            // For employee-self schemes the page field stays disabled in every status, not only on
            // create, so the page set above cannot be changed.
            this.getView().setEnable(false, "filepageinfo");
        }
        // Runs on every bind, including after the refresh that follows a save, so the display
        // entry always reflects what is stored.
        syncEntryFromDb();
    }

    private void setDefaultHeadField() {
        // Builds an ordered map from field number to display name. Each name starts as the field
        // number itself, so a field whose control is missing from the metadata still shows its
        // number.
        List<String> fixFields = new ArrayList<>(Arrays.asList(HEAD_MUST_FIELD));
        Map<String, String> fieldMap = new LinkedHashMap<>(10);
        for (String field : fixFields) {
            fieldMap.put(field, field);
        }

        // Index of the first new row. Existing header rows stay, and the six new rows are filled
        // from this index upward.
        int entitySize = this.getModel().getEntryEntity("headentity").size();
        this.getModel().batchCreateNewEntryRow("headentity", fixFields.size());

        // 查找本地化语言
        String keyId = MetadataDao.getIdByNumber("hspm_dynfileheadreform", MetaCategory.Form);
        AbstractMetadata formMetadata = MetadataDao.readRuntimeMeta(keyId, MetaCategory.Form);
        if (formMetadata instanceof FormMetadata) {
            List<ControlAp<?>> apList = ((FormMetadata) formMetadata).getItems();
            if (CollectionUtils.isEmpty(apList)) {
                return;
            }
            for (ControlAp ap : apList) {
                String key = ap.getKey();
                // Only the controls whose key is one of the default fields are used; the page's
                // other controls are ignored.
                if (!fixFields.contains(key)) {
                    continue;
                }
                LocaleString name = ap.getName();// 获取的多语言类型，根据不同的语言，属性会不同
                String localeValue = name.getLocaleValue();
                String showValue = fieldMap.get(key);
                if (HRStringUtils.isNotEmpty(showValue)) {
                    fieldMap.put(key, localeValue);
                }
            }
        }

        // The LinkedHashMap keeps the HEAD_MUST_FIELD order, so new row entitySize+0 gets the
        // first default field, row +1 the second, and so on.
        for (Map.Entry<String, String> entries : fieldMap.entrySet()) {
            String fieldName = entries.getKey();
            String fieldValue = entries.getValue();
            this.getModel().setValue("headfieldname", fieldValue, entitySize);
            this.getModel().setValue("headfieldnumber", fieldName, entitySize);
            // Sets the source page of each default field. Name, gender and the header picture read
            // from "hrpi_pernontsprop" and the number from "hrpi_person"; "depimg" and "superimg"
            // get no page number here.
            if (HRStringUtils.equals("name", fieldName) || HRStringUtils.equals("gender", fieldName)
                    || HRStringUtils.equals("headsculpture", fieldName)) {
                this.getModel().setValue("headpagenumber", "hrpi_pernontsprop", entitySize);
            } else if (HRStringUtils.equals("number", fieldName)) {
                this.getModel().setValue("headpagenumber", "hrpi_person", entitySize);
            } else if (HRStringUtils.equals("businessstatus", fieldName)) {
                this.getModel().setValue("headpagenumber", "hspm_ermanfile", entitySize);
            }

            // Moves to the next new row. Six fields added after two existing rows fill rows 2 to
            // 7.
            entitySize++;
        }
    }

    @Override
    public void afterBindData(EventObject eve) {
        // Builds the tree and clicks its root, which may add the synthetic root row and fill its
        // sub entries. The form is then marked unchanged so that this setup alone does not count
        // as an edit.
        super.afterBindData(eve);
        initTreeGroup();
        this.getModel().setDataChanged(false);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        String key = ((Control) evt.getSource()).getKey();

        // 头像区的操作
        if (Arrays.asList(HEAD_CLICK_KEY).contains(key)) {
            headLabelPoint(key);
            return;
        }

        // 信息组区的操作
        if (Arrays.asList(GROUP_CLICK_KEY).contains(key)) {
            infoGroupLabelPoint(key);
            return;
        }

        // 字段区的操作
        if (Arrays.asList(FIELD_CLICK_KEY).contains(key)) {
            fieldLabelPoint(key);
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        // For save and edit the checks run in order: status is forced to "C", at least one
        // non-root group must exist, preset schemes are refused, and edit also needs an unchanged
        // modify time. Only then is the stored entry rebuilt and the modify time stamped.
        super.beforeDoOperation(args);
        AbstractOperate source = (AbstractOperate) args.getSource();
        if (HRStringUtils.equals("save", source.getOperateKey()) ||
                HRStringUtils.equals("edit", source.getOperateKey())) {
            if (!"C".equals(this.getModel().getValue("status"))) {
                this.getModel().setValue("status", "C");
            }
            DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("maingroupentity");
            // A display entry that holds only the synthetic root row has no real groups, so the
            // save is cancelled with a prompt to configure them.
            if (!CollectionUtils.isEmpty(entryEntity)) {
                List<DynamicObject> collect = entryEntity.stream()
                        .filter(dy -> !"root".equals(dy.getString("maingroupnumber")))
                        .collect(Collectors.toList());
                if (CollectionUtils.isEmpty(collect)) {
                    args.setCancel(true);
                    this.getView().showErrorNotification(
                            ResManager.loadKDString("请配置档案主页区域的信息组。",
                                    "MulViewConfigPlugin_21", "hr-hspm-formplugin",
                                    new Object[0]));
                    return;
                }
            }

            if ((Boolean) this.getModel().getValue("issyspreset")) {
                args.setCancel(true);
                this.getView().showErrorNotification(
                        ResManager.loadKDString("无法编辑系统预置的方案。",
                                "MulViewConfigPlugin_4", "hr-hspm-formplugin",
                                new Object[0]));
                return;
            }

            // Optimistic check for edit: the stored record's modify time is compared with the one
            // loaded into this form, to the millisecond. A difference means the scheme was saved
            // elsewhere after this page opened, so the operation is cancelled.
            if (HRStringUtils.equals("edit", source.getOperateKey())) {
                DynamicObject dbDy = IMulViewConfigDomainService.getInstance().load(this.getModel().getDataEntity().getPkValue());
                if (dbDy.getDate("modifytime").getTime() != ((Date) this.getModel().getValue("modifytime")).getTime()) {
                    args.setCancel(true);
                    this.getView().showErrorNotification(
                            ResManager.loadKDString("方案已被其他用户修改，请重新打开页面进行修改。",
                                    "MulViewConfigPlugin_29", "hr-hspm-formplugin",
                                    new Object[0]));
                    return;
                }
            }
            // Rebuilds "groupentity" from the display entry. A group without fields makes
            // syncSaveEntry cancel the operation.
            syncSaveEntry(args);

            // Stamps the current time, which the next edit compares against the stored value.
            this.getModel().setValue("modifytime", new Date());
        }

    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        FormOperate operate = (FormOperate) afterDoOperationEventArgs.getSource();
        // After a successful save or edit the form is refreshed, so beforeBindData and
        // afterBindData rebuild the display entry and tree from the saved data.
        if ((HRStringUtils.equals(operate.getOperateKey(), "save") ||
                HRStringUtils.equals(operate.getOperateKey(), "edit"))
                && afterDoOperationEventArgs.getOperationResult() != null
                && afterDoOperationEventArgs.getOperationResult().isSuccess()) {
            this.getView().invokeOperation("refresh");
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        // Routes each modal's return by action id. Header and group pickers share one handler,
        // which chooses the target entry from the same id.
        if ("headCallBack".equals(actionId) || "groupCallBack".equals(actionId)) {
            setCallBackEntityValue(closedCallBackEvent);
        } else if ("groupFieldCallBack".equals(actionId)) {
            setFieldEntryValue(closedCallBackEvent);
        } else if ("editGroupCallBack".equals(actionId)) {
            editGroupNameCallBack(closedCallBackEvent);
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        // 根据callBackId的不同和回调的返回值，进行业务逻辑处理。
        MessageBoxResult result = messageBoxClosedEvent.getResult();
        // The dialogs are opened with OK/Cancel, so OK is accepted, and Yes is accepted too; any
        // other result leaves the data as it is.
        if (!MessageBoxResult.Yes.equals(result) && !MessageBoxResult.OK.equals(result)) {
            return;
        }
        // 获取回调参数callBackId的值
        String callBackId = messageBoxClosedEvent.getCallBackId();
        // The callback id set when each confirm opened picks the deletion: header rows, a whole
        // group, or fields of the current group.
        if ("headdeletefieldconfirm".equals(callBackId)) {
            // 删除头像字段
            delHeadConfirmBack();
        } else if ("delGroupCallBack".equals(callBackId)) {
            // 删除信息组
            delGroupConfirmBack();
        } else if ("fielddeleteconfirm".equals(callBackId)) {
            // 删除组下的字段
            delGroupFieldConfirmBack();
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        String key = args.getProperty().getName();
        // Reacts to the three bulk toggles and to the text tab's audit, edit, title and summary
        // flags; every other property is ignored.
        switch (key) {
            case "allmainisedit":
                // 是否忽略修改
                this.getPageCache().get("ignorePropertyChange");
                // Applies the bulk edit value to the current tab's rows. The form is then marked
                // unchanged so that this bulk toggle alone does not count as an edit.
                executeAllOp("allmainisedit", args.getChangeSet()[0].getNewValue(), "isedit");
                this.getModel().setDataChanged(false);
                break;
            case "allmainisrequired":
                executeAllOp("allmainisrequired", args.getChangeSet()[0].getNewValue(), "isrequired");
                break;
            case "allmainisaudit":
                executeAllOp("allmainisaudit", args.getChangeSet()[0].getNewValue(), "isaudit");
                break;
            case "tabtextisaudit":
                auditLinkage(args);
                break;
            case "tabtextisedit":
                // Only switching edit on is handled; switching it off never changes the linked
                // audit flag.
                if((Boolean) args.getChangeSet()[0].getNewValue()) {
                    auditLinkageWhenChangeEidtable(args);
                }
                break;
            case "tabtextistitle":
                showCanNotSelectMore(args, TITLE_ERROR, "tabtextistitle", TITLE_MAX_NUM);
                break;
            case "tabtextissummary":
                showCanNotSelectMore(args, SUMMARY_ERROR, "tabtextissummary", SUMMARY_MAX_NUM);
                break;
            default:
                break;
        }
    }

    /**
     * 显示标题不能多选
     *
     * @param args 参数
     * @param tip 提示
     * @param key 字段
     * @param maxSize 最大选中数
     */
    private void showCanNotSelectMore(PropertyChangedArgs args, String tip, String key, int maxSize) {
        // 替身的审核联动处理
        if (!isEmployeeSelf()) {
            // All these selection limits apply only to employee-self schemes; other schemes can
            // check any number of rows.
            return;
        }
        DynamicObject rowData = args.getChangeSet()[0].getDataEntity();
        String currentFieldName = rowData.getString("tabtextfieldnumber");
        // Locates the changed row by field number in the current tab's entry. If no row matches,
        // idx stays 0 and the first row is the one reset.
        DynamicObjectCollection entryEntity = this.getModel().getEntryEntity(getCurrFocusTabEntryName());
        // 变化的字段索引行
        int idx = 0;
        for (int index = 0; index < entryEntity.size(); index++) {
            DynamicObject dynamicObject = entryEntity.get(index);
            if (dynamicObject != null) {
                String fName = dynamicObject.getString("tabtextfieldnumber");
                if (HRStringUtils.isNotEmpty(currentFieldName) && currentFieldName.equals(fName)) {
                    idx = index;
                    break;
                }
            }
        }
        // 过滤出所有选中的字段
        List<DynamicObject> selectDys = entryEntity.stream()
                .filter(dy -> dy.getBoolean(key))
                .collect(Collectors.toList());
        if (CollectionUtils.isEmpty(selectDys)) {
            return;
        }

        if (selectDys.size() > maxSize) {
            this.getView().showTipNotification(tip);
            this.getModel().setValue(key, false, idx);
        }
    }

    /**
     * 可编辑联动审核联动
     *
     * @param args 参数
     */
    public void auditLinkageWhenChangeEidtable(PropertyChangedArgs args) {
        // 替身的审核联动处理
        if (!isEmployeeSelf()) {
            // The linkage covers only employee-self schemes and only the two linked certificate
            // fields of "hspm_percre_e".
            return;
        }
        DynamicObject rowData = args.getChangeSet()[0].getDataEntity();
        if (!isPercreAuditLinkageFields(rowData)) {
            return;
        }
        DynamicObjectCollection dynamicObjects = this.getModel().getEntryEntity(getCurrFocusTabEntryName());
        String currentFieldName = rowData.getString("tabtextfieldnumber");
        // idx is the partner row. If the partner's audit flag is on, the partner of the partner,
        // which is the row just made editable, gets audit switched on too. Example: edit turned on
        // for "expirationdate"; partner "isnofixedterm" has audit on, so "expirationdate" also
        // gets audit on.
        int idx = findAuditLinkageFieldIndex(dynamicObjects, currentFieldName);
        if (idx >= 0) {
            // 如果是证件失效期，可编辑字段联动审核字段;证件永久有效联动永久审核
            if (dynamicObjects.get(idx).getBoolean("tabtextisaudit")) {
                int currentIdx = findAuditLinkageFieldIndex(dynamicObjects,
                        dynamicObjects.get(idx).getString("tabtextfieldnumber"));
                this.getModel().setValue("tabtextisaudit", Boolean.TRUE, currentIdx);
                showAuditLinkageTip(true);
            }
        }
    }
    /**
     * 字段审核联动处理
     *
     * @param args 参数
     */
    public void auditLinkage(PropertyChangedArgs args) {
        // 替身的审核联动处理
        if (!isEmployeeSelf()) {
            return;
        }
        DynamicObject rowData = args.getChangeSet()[0].getDataEntity();
        if (!isPercreAuditLinkageFields(rowData)) {
            return;
        }

        // Mirrors an audit change on one linked certificate field onto its partner row, found by
        // findAuditLinkageFieldIndex.
        String currentFieldName = rowData.getString("tabtextfieldnumber");
        DynamicObjectCollection dynamicObjects = this.getModel().getEntryEntity(getCurrFocusTabEntryName());
        // 变化的字段索引行
        int idx = findAuditLinkageFieldIndex(dynamicObjects, currentFieldName);
        if (idx < 0) {
            return;
        }

        // Switching audit off is always mirrored. Switching it on is mirrored only when the
        // partner is editable, so an audit flag never lands on a non-editable partner.
        boolean value = rowData.getBoolean("tabtextisaudit");
        if (!value) {
            // 可编辑可以是关闭
        } else {
            // 如果是打开，可编辑必须为打开
            if (!Boolean.TRUE.equals(this.getModel().getValue("tabtextisedit", idx))) {
                return;
            }
        }
        // 没有发生数据变，不处理
        if (value == (Boolean) this.getModel().getValue("tabtextisaudit", idx)) {
            return;
        }
        // 如果是证件失效期，可编辑字段联动审核字段;证件永久有效联动永久审核
        this.getModel().setValue("tabtextisaudit", value, idx);
        showAuditLinkageTip(value);
    }

    /**
     * 审核提示
     *
     * @param newValue 新值
     */
    private void showAuditLinkageTip(boolean newValue) {
        // Picks the message that matches the direction of the change; true means audit was
        // switched on for both linked fields.
        String tip = newValue
                ? ResManager.loadKDString("“证件有效期至”和“是否永久有效”为联动字段，已同时打开“审核”。",
                "MulViewConfigPlugin_24", "hr-hspm-formplugin", new Object[0])
                : ResManager.loadKDString("“证件有效期至”和“是否永久有效”为联动字段，已同时关闭“审核”。",
                "MulViewConfigPlugin_25", "hr-hspm-formplugin", new Object[0]);
        this.getView().showTipNotification(tip);
    }

    /**
     * 查询联动字段索引
     *
     * @param dynamicObjects       入参
     * @param currentFieldName     入参
     * @return 联动字段索引
     */
    private int findAuditLinkageFieldIndex(DynamicObjectCollection dynamicObjects, String currentFieldName) {
        // Returns the index of the partner row: "isnofixedterm" pairs with "expirationdate" and
        // the reverse. Any other name, or a missing partner, gives -1, which callers treat as "no
        // linkage".
        for (int index = 0; index < dynamicObjects.size(); index++) {
            DynamicObject dynamicObject = dynamicObjects.get(index);
            if (dynamicObject != null) {
                String fName = dynamicObject.getString("tabtextfieldnumber");
                boolean isPartner = ("isnofixedterm".equals(currentFieldName) && "expirationdate".equals(fName))
                        || ("expirationdate".equals(currentFieldName) && "isnofixedterm".equals(fName));
                if (isPartner) {
                    return index;
                }
            }
        }
        return -1;
    }

    /**
     * 是否联动字段
     *
     * @param rowData 数据
     * @return 是否联动字段
     */
    private boolean isPercreAuditLinkageFields(DynamicObject rowData) {
        // A row is linked only if its field number is one of the pair and its entity number is
        // "hspm_percre_e"; the same field names on other entities are not linked.
        String fieldName = rowData.getString("tabtextfieldnumber");
        if (!"isnofixedterm".equals(fieldName) && !"expirationdate".equals(fieldName)) {
            return false;
        }
        String number = rowData.getString("tabtextentitynumber");
        return "hspm_percre_e".equals(number);
    }

    /**
     * 执行一键设置
     *
     * @param opStatusKey 操作key
     * @param value       设置值
     * @param statusType  值key
     */
    private void executeAllOp(String opStatusKey, Object value, String statusType) {
        // Applies a bulk toggle to every row of the current tab. For example, tab "tabtext" and
        // statusType "isaudit" set "tabtextisaudit" on each row and "mainallisaudit" on the
        // current group row.
        String currFocusTabEntryName = getCurrFocusTabEntryName();
        String currFocusNodeId = getCurrFocusNodeId();
        String preTab = getCurrFocusTab();
        int currGroupIndex = getCurrGroupIndex();
        DynamicObjectCollection entryEntity = this.getModel().getEntryEntity(currFocusTabEntryName);
        if (CollectionUtils.isEmpty(entryEntity)) {
            return;
        }
        // 直接先从缓存中获取
        IPageCache pageCache = this.getView().getPageCache();
        // Reads the must and edit lists that cacheMetaFields stored for this node. A node that was
        // never cached yields null lists.
        String mustFields = pageCache.get("mustfieldkey" + currFocusNodeId);
        String editField = pageCache.get("editfieldkey" + currFocusNodeId);
        for (int idx = 0; idx < entryEntity.size(); idx++) {
            DynamicObject dynamicObject = entryEntity.get(idx);
            // 必填字段不允许修改
            if ("allmainisrequired".equals(opStatusKey) && filterPreField(preTab, mustFields, dynamicObject)) {
                continue;
            }
            // 可编辑不能修改不可编辑的字段
            if ("allmainisedit".equals(opStatusKey)
                    && (!filterPreField(preTab, editField, dynamicObject) || HRStringUtils.isEmpty(editField))) {
                continue;
            }
            this.getModel().setValue(preTab + statusType, value, idx);
        }
        // The group row records the toggle so setOpFlexValue can show it again the next time this
        // group's node is clicked.
        this.getModel().setValue("mainall" + statusType, value, currGroupIndex);
        this.getModel().updateCache();
    }

    /**
     * 字段过滤
     *
     * @param preTab      入参
     * @param fields      入参
     * @param dynamicObject      入参
     * @return 字段是否在列表中
     */
    private boolean filterPreField(String preTab, String fields, DynamicObject dynamicObject) {
        // Tests whether the row's "<prefix>fieldnumber" is in a comma-separated list. For example,
        // list "a,b" and a row with field number "b" give true; a null or empty list gives false.
        if (HRStringUtils.isEmpty(fields)) {
            return false;
        }
        String[] split = fields.split(",");
        if (!HRArrayUtils.isNotEmpty(split)) {
            return false;
        }
        Set<String> sysFieldSet = new HashSet<>(Arrays.asList(split));
        String fieldNumber = dynamicObject.getString(preTab + "fieldnumber");
        return sysFieldSet.contains(fieldNumber);
    }

    @Override
    public void entryRowClick(RowClickEvent evt) {
        // Only clicks on sub-entry grids refresh the selected-count label; other row clicks are
        // ignored.
        if (!(evt.getSource() instanceof SubEntryGrid)) {
            return;
        }
        updateSelectCount();
    }

    @Override
    public void treeNodeClick(TreeNodeEvent evt) {
        String nodeId = (String) evt.getNodeId();
        // Highlights the group row whose page number matches the clicked node. For the root node
        // that is the synthetic root row, because a node id without '#' is used whole.
        int groupIndex = getCurrGroupIndex();
        // 当前单据体分组选中信息
        EntryGrid groupEntity = this.getControl("maingroupentity");
        groupEntity.selectRows(groupIndex);
        // 档案主页区域不能编辑
        if ("root".equalsIgnoreCase(nodeId)) {
            // 设置只能显示不能编辑
            this.getView().setEnable(false
                    , "allmainisaudit", "allmainisedit", "allmainisrequired"
                    , "tabtextentry", "tabimgentry", "tabattachentry");
            // 集中点击默认展示字段信息
            showParentFields();
        } else {

            // For a real group the order matters: fields are cached first, then the bulk toggles
            // are loaded, then the system flags are set from the cache just filled.
            this.getView().setEnable(true, "allmainisaudit", "allmainisedit", "allmainisrequired");
            this.getView().setEnable(true, "tabtextentry", "tabimgentry", "tabattachentry");
            // 缓存当前的静态的字段的信息
            cacheMetaFields(nodeId);
            // 未选中父节点，设置选中信息，
            setOpFlexValue();
            // 设置必选状态不能点击
            setMustInputEnClick(nodeId);
        }
        // 更新字段分组的总数和选中数
        updateFieldTotalAndSelect();
        // Every node click returns to the text tab and rewrites each tab page caption with its
        // current row count.
        Tab tab = this.getControl("maintab");
        tab.activeTab("tabtext");
        for (Control control : tab.getItems()) {
            updateTabTotal(control.getKey());
        }

    }

    /**
     * 设置是否可点击
     *
     * @param nodeId 节点
     */
    private void setMustInputEnClick(String nodeId) {
        IPageCache pageCache = this.getView().getPageCache();
        // With no group row for the focused node there are no sub entries to mark, so nothing
        // changes.
        DynamicObject currGroupDy = getCurrGroupDy();
        if (currGroupDy == null) {
            return;
        }
        String mustField = pageCache.get("mustfieldkey" + nodeId);
        // 如果可编辑不为空，取可编辑的字段控制可编辑联动|必填字段
        String editField = pageCache.get("editfieldkey" + nodeId);
        DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("maingroupentity");
        List<SubEntryProp> subEntryInfo = getSubEntryInfo(entryEntity.getDynamicObjectType().getProperties());

        // Writes straight to the sub-entry rows between beginInit and endInit, so no property
        // change events fire for the system flags.
        this.getModel().beginInit();
        for (SubEntryProp subEntryProp : subEntryInfo) {
            DynamicObjectCollection subDys = (DynamicObjectCollection) subEntryProp.getValue(currGroupDy);
            // 获取单据体的名称
            String entryName = subDys.getDynamicObjectType().getName();
                // 获取单据体头文件
                String tabPreByEntryName = FieldEntryNameEnum.getTabPreByEntryName(entryName);
                // For each field row, "<prefix>isrequiredsys" and "<prefix>iseditsys" record
                // whether the page lists that field as required or editable. Other controls can
                // use these flags to lock cells.
                for (DynamicObject dy : subDys) {
                    // 是否必填
                    boolean isReq = filterPreField(tabPreByEntryName, mustField, dy);
                    boolean isEdit = filterPreField(tabPreByEntryName, editField, dy);
                    dy.set(tabPreByEntryName + "isrequired" + "sys", isReq);
                    dy.set(tabPreByEntryName + "isedit" + "sys", isEdit);
                }
        }
        this.getModel().endInit();
        // 刷新当前页签
        this.getView().updateView("maintab");
    }

    /**
     * 设置操作弹性域的值
     */
    private void setOpFlexValue() {
        // 需要更新选中的组
        DynamicObject currGroupDy = getCurrGroupDy();
        // Loads the current group's stored bulk values into the three header toggles with
        // setValueFast, which bypasses propertyChanged, so executeAllOp does not run and rewrite
        // the rows.
        if (currGroupDy != null) {
            boolean isAllEdit = currGroupDy.getBoolean("mainallisedit");
            boolean isAllReq = currGroupDy.getBoolean("mainallisrequired");
            boolean isAud = currGroupDy.getBoolean("mainallisaudit");
            DynamicProperty editProperty = this.getModel().getDataEntityType().getProperty("allmainisedit");
            editProperty.setValueFast(this.getModel().getDataEntity(), isAllEdit);
            DataEntityState dataEntityState = this.getModel().getDataEntity().getDataEntityState();
            // Clears the business-changed mark that writing the edit toggle left behind, and then
            // resets the form's data-changed state.
            dataEntityState.setBizChanged(editProperty.getOrdinal(), false);
            DynamicProperty requiredProperty = this.getModel().getDataEntityType().getProperty("allmainisrequired");
            requiredProperty.setValueFast(this.getModel().getDataEntity(), isAllReq);
            DynamicProperty auditProperty = this.getModel().getDataEntityType().getProperty("allmainisaudit");
            auditProperty.setValueFast(this.getModel().getDataEntity(), isAud);

            this.getView().getModel().setDataChanged(false);
            this.getView().updateView("mainallopflex");
        }
    }

    @Override
    public void beforeClosed(BeforeClosedEvent beforeClosedEvent) {
        // Change marks are cleared before the base close handling, so a close check does not count
        // the system flags or the bulk edit toggle as unsaved edits.
        this.ignorePropertyChange();
        super.beforeClosed(beforeClosedEvent);
    }

    /**
     * 关闭前清除系统字段及一键可编辑字段的修改标记
     */
    private void ignorePropertyChange() {
        this.getModel().getDataEntity(true).getDataEntityType();
        DynamicObjectCollection mainGroupEntity = (DynamicObjectCollection) this.getModel().getValue("maingroupentity");
        // Collects the text-tab field rows of every group, including the root row's copies, into
        // one list so their change marks can be cleared together.
        DynamicObjectCollection textEntry = new DynamicObjectCollection();
        List<String> ignoreList = Arrays.asList(
                "tabtextisrequiredsys", "tabtextiseditsys", "tabimgiseditsys",
                "tabimgisrequiredsys", "tabattachiseditsys", "tabattachisrequiredsys");
        mainGroupEntity.forEach(mainGroup -> textEntry.addAll((DynamicObjectCollection) mainGroup.get("tabtextentry")));

        textEntry.forEach(text -> {
            Iterable<IDataEntityProperty> bizChangedProperties = text.getDataEntityState().getBizChangedProperties();
            Iterator<IDataEntityProperty> iterator = bizChangedProperties.iterator();
            // Removes ignored system-flag properties from each row's business-changed set through
            // the iterator.
            while (iterator.hasNext()) {
                IDataEntityProperty next = iterator.next();
                if (ignoreList.contains(next.getName())) {
                    iterator.remove();
                }
            }
            List<IDataEntityProperty> dirtyProperties = text.getDataEntityState().GetDirtyProperties();
            // Also clears the business-changed bit of any ignored property that is still dirty.
            for (IDataEntityProperty dirtyProperty : dirtyProperties) {
                if (ignoreList.contains(dirtyProperty.getName())) {
                    int dirtyOrdinal = dirtyProperty.getOrdinal();
                    text.getDataEntityState().setBizChanged(dirtyOrdinal, false);
                }
            }
        });
        // 清除一键可编辑字段的修改标记
        List<IDataEntityProperty> iDataEntityProperties =
                this.getModel().getDataEntity().getDataEntityState().GetDirtyProperties();
        // Only the first dirty "allmainisedit" property on the header is cleared; the required and
        // audit toggles keep their marks.
        for (IDataEntityProperty property : iDataEntityProperties) {
            if (HRStringUtils.equals(property.getName(), "allmainisedit")) {
                int ordinal = property.getOrdinal();
                this.getModel().getDataEntity().getDataEntityState().setBizChanged(ordinal, false);
                break;
            }
        }

    }

    /**
     * 缓存当前静态的字段
     *
     * @param nodeId 分组节点
     */
    private void cacheMetaFields(String nodeId) {
        IPageCache pageCache = this.getView().getPageCache();
        // The lists are computed once per node in each page session. An empty service result
        // caches nothing, so the next click for the same node queries again.
        String cachedMustFields = pageCache.get("mustfieldkey" + nodeId);
        if (HRStringUtils.isEmpty(cachedMustFields)) {
            // The node id is split into page and entity parts. For example, "pageA#groupB" queries
            // required fields of page "pageA" and entity "groupB".
            DynamicObjectCollection mustInputFields =
                    fieldAnalysisService.getMustInputFields(this.getView(), getCurrEmbedByNodeId(nodeId), getCurrEntityByNodeId(nodeId));
            // 放入缓存
            if (!CollectionUtils.isEmpty(mustInputFields)) {
                // Stores only the numbers of fields flagged required, joined by commas. This is
                // the format that filterPreField splits.
                String mustFields = mustInputFields.stream()
                        .filter(dy -> dy.getBoolean("isrequired"))
                        .map(dy -> dy.getString("fieldnumber"))
                        .collect(Collectors.joining(","));
                pageCache.put("mustfieldkey" + nodeId, mustFields);
            }
        }
        String cachedEditFields = pageCache.get("editfieldkey" + nodeId);
        if (HRStringUtils.isEmpty(cachedEditFields)) {
            DynamicObjectCollection editFields =
                    fieldAnalysisService.getEditFields(this.getView(), getCurrEmbedByNodeId(nodeId), getCurrEntityByNodeId(nodeId));
            // 放入缓存
            if (!CollectionUtils.isEmpty(editFields)) {
                // Stores only the numbers of fields flagged editable, in the same comma-joined
                // form, under "editfieldkey" plus the node id.
                String editField = editFields.stream()
                        .filter(dy -> dy.getBoolean("isedit"))
                        .map(dy -> dy.getString("fieldnumber"))
                        .collect(Collectors.joining(","));
                pageCache.put("editfieldkey" + nodeId, editField);
            }
        }
    }

    /**
     * 展示父节点的所有字段
     */
    private void showParentFields() {

        EntryGrid groupEntity = this.getControl("maingroupentity");
        // Uses the grid row that treeNodeClick just selected, which for the root node is the
        // synthetic root row.
        int[] oldRows = groupEntity.getSelectRows();
        DynamicObjectCollection dynamicObjects = this.getModel().getEntryEntity("maingroupentity");
        if (CollectionUtils.isEmpty(dynamicObjects)) {
            return;
        }
        List<SubEntryProp> subEntryPropList = getSubEntryInfo(dynamicObjects.getDynamicObjectType().getProperties());
        int oldRowIndex = oldRows[0];
        // For each sub-entry type, the root row's list is cleared and refilled with copies of
        // every real group's rows of that type, in group order. Clearing first keeps repeated root
        // clicks from adding duplicates.
        for (SubEntryProp subEntryProp : subEntryPropList) {
            DynamicObjectCollection treeSubGroupDys = (DynamicObjectCollection) subEntryProp.getValue(dynamicObjects.get(oldRowIndex));
            treeSubGroupDys.clear();
            for (DynamicObject dataEntity : dynamicObjects) {
                // Real groups are the only source, so the root row never copies its own rows.
                if ("root".equals(dataEntity.getString("maingroupnumber"))) {
                    continue;
                }
                DynamicObjectCollection subDynamicObjects = (DynamicObjectCollection) subEntryProp.getValue(dataEntity);
                if (CollectionUtils.isEmpty(subDynamicObjects)) {
                    continue;
                }
                for (DynamicObject dynamicObject : subDynamicObjects) {
                    DynamicObject newDy = treeSubGroupDys.addNew();
                    HRDynamicObjectUtils.copy(dynamicObject, newDy);
                }
            }
        }
        // Pushes the rebuilt rows into the model cache and redraws the entry, then restores the
        // row selection that the redraw would drop.
        this.getModel().updateEntryCache(dynamicObjects);
        this.getView().updateView(dynamicObjects.getDynamicObjectType().getName());
        groupEntity.selectRows(oldRowIndex);
    }

    @Override
    public void tabSelected(TabSelectEvent tabSelectEvent) {
        String tabKey = tabSelectEvent.getTabKey();
        // 刷新一下字段总数字和选取
        if (tabKey.contains("tab")) {
            updateFieldTotalAndSelect();
        }
    }

    private void delGroupFieldConfirmBack() {
        // 删除组下的某一字段
        String currFocusNodeId = getCurrFocusNodeId();
        String preTab = getCurrFocusTab();
        EntryGrid currFocusTabEntry = getCurrFocusTabEntry();
        // Works on the current tab's selected rows; nothing happens when none are selected.
        int[] rows = currFocusTabEntry.getSelectRows();
        if (rows == null || rows.length < 1) {
            return;
        }
        String currFocusTabEntryName = getCurrFocusTabEntryName();
        DynamicObjectCollection entryEntity = this.getModel().getEntryEntity(currFocusTabEntryName);
        if (CollectionUtils.isEmpty(entryEntity)) {
            return;
        }
        List<Integer> selectRows = Arrays.stream(rows).boxed().collect(Collectors.toList());
        // 直接先从缓存中获取
        IPageCache pageCache = this.getView().getPageCache();
        String mustFields = pageCache.get("mustfieldkey" + currFocusNodeId);
        List<Integer> canRemoveIdx = new ArrayList<>(entryEntity.size());
        // Keeps selected rows whose field is not required by the page. Example: rows 0 and 2
        // selected, row 0 required, so only row 2 is deleted.
        for (int idx = 0; idx < entryEntity.size(); idx++) {
            DynamicObject dynamicObject = entryEntity.get(idx);
            // 必填字段不允许删除
            if (!selectRows.contains(idx) || filterPreField(preTab, mustFields, dynamicObject)) {
                continue;
            }
            canRemoveIdx.add(idx);
        }
        // When every selected row is required nothing is deleted and a tip explains why.
        if (CollectionUtils.isEmpty(canRemoveIdx)) {
            this.getView().showTipNotification(
                    ResManager.loadKDString("不能删除该组的必选字段。",
                            "MulViewConfigPlugin_19", "hr-hspm-formplugin",
                            new Object[0]));
            return;
        }
        int[] delRowArr = new int[canRemoveIdx.size()];
        for (int i = 0; i < canRemoveIdx.size(); i++) {
            delRowArr[i] = canRemoveIdx.get(i);
        }
        // After deletion the counts, the tab caption and the tree totals are refreshed, and the
        // grid selection is cleared because the old indexes no longer point to the same rows.
        this.getView().getModel().deleteEntryRows(currFocusTabEntryName, delRowArr);
        // 更新页面的组的总数和选中
        updateFieldTotalAndSelect();
        // 更新各页签的数量
        updateTabTotal(getCurrFocusTab());
        refreshAndFocusNode();
        currFocusTabEntry.selectRows(new int[0], 0);

    }

    /**
     * 同步从数据库获取的数据
     */
    private void syncEntryFromDb() {
        // The stored "groupentity" is the source; when it is empty the display entry keeps what it
        // already holds.
        DynamicObjectCollection dysDB = this.getView().getModel().getEntryEntity("groupentity");
        if (CollectionUtils.isEmpty(dysDB)) {
            return;
        }
        DynamicObjectCollection showPageDys = this.getView().getModel().getEntryEntity("maingroupentity");
        // Clears the display entry and creates one row per stored group. The synthetic root row is
        // added later by getRootTree.
        showPageDys.clear();
        List<SubEntryProp> subEntryProps =
                getSubEntryInfo(showPageDys.getDynamicObjectType().getProperties());
        // Maps each display sub-entry name to its property. If two share a name the first one is
        // kept.
        Map<String, SubEntryProp> subEntryPropMap = subEntryProps.stream()
                .collect(Collectors.toMap(DynamicProperty::getName, subEntryProp -> subEntryProp, (k1, k2) -> k1));
        for (DynamicObject dyDB : dysDB) {
            DynamicObject showDy = showPageDys.addNew();
            String entityNumber = dyDB.getString("groupnumber");
            showDy.set("id", dyDB.getPkValue());
            showDy.set("maingroupnumber", entityNumber);
            showDy.set("maingroupname", dyDB.get("groupname"));
            String embedNumber = dyDB.getString("pagenumber");
            showDy.set("mainpagenumber", embedNumber);
            showDy.set("mainallisrequired", dyDB.getString("allisrequired"));
            showDy.set("mainallisaudit", dyDB.getString("allisaudit"));
            showDy.set("mainallisedit", dyDB.getString("allisedit"));
            // Each stored group has a single field sub entry. Each field's "category" picks which
            // display tab sub entry receives it.
            DynamicObjectCollection subDysDB = getSubDysDB(dyDB);
            // 同步从数据库中加载的数据
            for (DynamicObject dynamicObject : subDysDB) {
                String type = dynamicObject.getString("category");
                String entryName = FieldEntryNameEnum.getEntryNameByValue(type);
                // 子组不存在，不处理
                SubEntryProp subEntryProp = subEntryPropMap.get(entryName);
                // Categories with no matching display sub entry are dropped and not shown.
                if (subEntryProp == null) {
                    continue;
                }
                DynamicObjectCollection tabShowDy = (DynamicObjectCollection) subEntryProp.getValue(showDy);
                DynamicObject tabNewDy = tabShowDy.addNew();
                String entryFieldPre = FieldEntryNameEnum.getTabPreByEntryName(entryName);
                setFieldValue(showDy, dynamicObject, tabNewDy, entryFieldPre);
                tabNewDy.set(entryFieldPre + "displayname", dynamicObject.get("displayname"));
                tabNewDy.set(entryFieldPre + "isaudit", dynamicObject.getBoolean("isaudit"));
                // Title, summary and fixed-display flags exist only on the text tab, so they are
                // copied only for "tabtext" rows.
                if ("tabtext".equals(entryFieldPre)) {
                    // 设置标题与摘要信息
                    tabNewDy.set(entryFieldPre + "istitle", dynamicObject.getBoolean("istitle"));
                    tabNewDy.set(entryFieldPre + "issummary", dynamicObject.getBoolean("issummary"));
                    tabNewDy.set(entryFieldPre + "isfixedshow", dynamicObject.getBoolean("isfixedshow"));
                }
            }

        }
        // 展示页面排序
        sortTreeGroup(showPageDys);
    }

    /**
     * 按照档案主页排序
     *
     * @param showPageDys 入参
     */
    private void sortTreeGroup(DynamicObjectCollection showPageDys) {
        try {
            PageAnalysisService service = new PageAnalysisService();
            String mobFormId = null;
            String pcFormId = null;
            // Employee-self schemes are ordered by the mobile profile page plus the personal PC
            // page. Other schemes use "hspm_ermanfilereform", with no PC page.
            if (isEmployeeSelf()) {
                mobFormId = "hspm_ermanfilemob";
                pcFormId = "hspm_myermanfilereform";
            } else {
                mobFormId = "hspm_ermanfilereform";
            }
            DynamicObjectCollection dys = new DynamicObjectCollection();
            service.analysisPageEntityType(null, mobFormId, pcFormId, dys, isEmployeeSelf());
            if (CollectionUtils.isEmpty(dys)) {
                return;
            }
            // Maps each page number to its "embedseq" position, keeping the first value if a
            // number repeats, and sorts the display rows by their "mainpagenumber".
            Map<String, Integer> sortMap = dys.stream()
                    .collect(Collectors.toMap(dy -> dy.getString("number"),
                            dy -> dy.getInt("embedseq"),
                            (k1, k2) -> k1));
            service.sortShowList(showPageDys, sortMap, "mainpagenumber");

        } catch (Exception ex) {
            // Any failure is logged and the groups keep their stored order; loading goes on either
            // way.
            LOGGER.error("sortTreeGroup_Error", ex);
        }
    }


    /**
     * 赋值fieldValue值
     *
     * @param showDy        参数
     * @param retDy         参数
     * @param tabNewDy      参数
     * @param entryFieldPre 参数
     */
    private void setFieldValue(DynamicObject showDy, DynamicObject retDy, DynamicObject tabNewDy, String entryFieldPre) {
        // Copies the columns shared by all tabs from a source field row into a display row, adding
        // the tab prefix to each target column name.
        tabNewDy.set(entryFieldPre + "fieldname", retDy.get("fieldname"));
        tabNewDy.set(entryFieldPre + "fieldnumber", retDy.getString("fieldnumber"));
        tabNewDy.set(entryFieldPre + "isedit", retDy.getString("isedit"));
        tabNewDy.set(entryFieldPre + "isrequired", retDy.getString("isrequired"));
        tabNewDy.set(entryFieldPre + "fieldtype", retDy.getString("fieldtype"));
        tabNewDy.set(entryFieldPre + "baseentityid", retDy.getString("baseentityid"));
        tabNewDy.set(entryFieldPre + "embednumber", retDy.getString("embednumber"));
        tabNewDy.set(entryFieldPre + "entitynumber", retDy.getString("entitynumber"));
        // 判断是否存在shownum属性
        if (!"tabtext".equals(entryFieldPre)) {
            DataEntityPropertyCollection properties = retDy.getDataEntityType().getProperties();
            if (properties.containsKey("shownum")) {
                tabNewDy.set(entryFieldPre + "shownum", retDy.getString("shownum"));
            }
        }
    }

    private void syncSaveEntry(BeforeDoOperationEventArgs args) {
        // The display entry is the source; its property list is used to find every tab sub entry.
        DynamicObjectCollection pageDys = this.getView().getModel().getEntryEntity("maingroupentity");
        DataEntityPropertyCollection pageProps = pageDys.getDynamicObjectType().getProperties();
        // 同步保存后台数据

        DynamicObjectCollection dysDB = this.getView().getModel().getEntryEntity("groupentity");
        // 先清空，再对照赋值
        dysDB.clear();
        StringBuilder error = new StringBuilder();
        for (DynamicObject pageDy : pageDys) {
            // The synthetic root row holds only copies and is never saved.
            if ("root".equals(pageDy.getString("maingroupnumber"))) {
                continue;
            }
            // 先同步数据组的数据
            DynamicObject dyDB = syncInfoGroup(pageDy, dysDB);
            // 同步字段组的数据
            String err = syncGroupField(pageProps, pageDy, dyDB);
            // Messages for groups without fields are collected and joined with line breaks. A
            // single message cancels the whole operation.
            if (HRStringUtils.isNotEmpty(err)) {
                if (HRStringUtils.isEmpty(error.toString())) {
                    error.append(err);
                } else {
                    error.append("\n").append(err);
                }
            }
        }
        if (HRStringUtils.isNotEmpty(error.toString())) {
            this.getView().showErrorNotification(error.toString());
            args.setCancel(true);
            return;
        }
        // Redraws the stored entries and pushes the rebuilt groups into the model cache before the
        // operation goes on.
        this.getView().updateView("groupentity");
        this.getView().updateView("fieldentity");
        this.getView().getModel().updateEntryCache(dysDB);
        // Clears the root flag so getRootTree inserts the root row again once the post-save
        // refresh has rebuilt the display entry without it.
        this.getPageCache().put("cachetreeroot", null);
    }

    /**
     * 同步字段组的
     *
     * @param pageProps 入参
     * @param pageDy    入参
     * @param dyDB      入参
     * @return 错误信息，没有错误时为null
     */
    private String syncGroupField(DataEntityPropertyCollection pageProps, DynamicObject pageDy, DynamicObject dyDB) {
        // "has" records whether any tab sub entry of the group holds rows. A group with none
        // returns the localized "no fields configured" message.
        boolean has = false;
        List<SubEntryProp> subEntryProps = getSubEntryInfo(pageProps);
        for (SubEntryProp subEntryProp : subEntryProps) {
            DynamicObjectCollection pageEntryDys = (DynamicObjectCollection) subEntryProp.getValue(pageDy);
            if (CollectionUtils.isEmpty(pageEntryDys)) {
                continue;
            }
            has = true;
            String entryName = pageEntryDys.getDynamicObjectType().getName();
            // Every tab's rows go into the stored group's single field sub entry, and "category"
            // records which tab each row came from.
            DynamicObjectCollection subDysDB = getSubDysDB(dyDB);
            // 获取前缀
            String pre = FieldEntryNameEnum.getTabPreByEntryName(entryName);
            // A sub entry whose name has no known prefix is logged and skipped, but it still
            // counts as having fields.
            if (HRStringUtils.isEmpty(pre)) {
                LOGGER.warn("syncGroupField_entry not exist");
                continue;
            }
            String valueByEntryName = FieldEntryNameEnum.getValueByEntryName(entryName);
            for (DynamicObject dy : pageEntryDys) {
                DynamicObject newDy = subDysDB.addNew();
                newDy.set("fieldname", dy.get(pre + "fieldname"));
                newDy.set("fieldnumber", dy.getString(pre + "fieldnumber"));
                newDy.set("isedit", dy.getString(pre + "isedit"));
                newDy.set("isrequired", dy.getString(pre + "isrequired"));
                newDy.set("isaudit", dy.getString(pre + "isaudit"));
                newDy.set("displayname", dy.get(pre + "displayname"));
                newDy.set("baseentityid", dy.getString(pre + "baseentityid"));
                // "shownum" is written only for the image and attachment tabs, and title, summary
                // and fixed-display flags only for the text tab, matching the columns each tab
                // has.
                if (!"tabtext".equals(pre)) {
                    newDy.set("shownum", dy.getString(pre + "shownum"));
                }
                newDy.set("category", valueByEntryName);
                newDy.set("fieldtype", dy.getString(pre + "fieldtype"));
                newDy.set("embednumber", dy.getString(pre + "embednumber"));
                newDy.set("entitynumber", dy.getString(pre + "entitynumber"));
                if ("tabtext".equals(pre)) {
                    newDy.set("istitle", dy.getString(pre + "istitle"));
                    newDy.set("issummary", dy.getString(pre + "issummary"));
                    newDy.set("isfixedshow", dy.getString(pre + "isfixedshow"));
                }
            }
            this.getView().getModel().updateEntryCache(pageEntryDys);
        }
        if (!has) {
            // The message carries the group's name in the current language so the user can see
            // which group is empty.
            ILocaleString groupName = pageDy.getLocaleString("maingroupname");
            return String.format(ResManager.loadKDString("档案主页区域的“%s”信息组没有配置字段。",
                    "MulViewConfigPlugin_23", "hr-hspm-formplugin",
                    new Object[0]), groupName.getLocaleValue());
        }
        return null;
    }

    /**
     * 同步信息组
     *
     * @param pageDy 入参
     * @param dysDB  入参
     * @return 信息组
     */
    private DynamicObject syncInfoGroup(DynamicObject pageDy, DynamicObjectCollection dysDB) {
        // Appends a new stored group row and copies the name, page number, group number and the
        // three bulk flags from the display row.
        DynamicObject dyDB = dysDB.addNew();
        dyDB.set("groupname", pageDy.get("maingroupname"));
        dyDB.set("pagenumber", pageDy.getString("mainpagenumber"));
        dyDB.set("groupnumber", pageDy.getString("maingroupnumber"));
        dyDB.set("allisedit", pageDy.getString("mainallisedit"));
        dyDB.set("allisrequired", pageDy.getString("mainallisrequired"));
        dyDB.set("allisaudit", pageDy.getString("mainallisaudit"));
        return dyDB;
    }


    /**
     * 更新字段分组的总数和选中数目
     */
    private void updateFieldTotalAndSelect() {
        // Refreshes the selected-count label first, then the total label for the current tab.
        updateSelectCount();
        updateTotalNum();
    }

    /**
     * 更新页签的字段数量
     */
    private void updateTabTotal(String tabName) {
        // Counts the rows of "<tab>entry" and writes "name  (n)" as the tab caption. For example,
        // three rows give the tab name followed by "  (3)".
        DynamicObjectCollection dynamicObjects = this.getModel().getEntryEntity(tabName + "entry");
        int size = CollectionUtils.isEmpty(dynamicObjects) ? 0 : dynamicObjects.size();
        TabPage tabPage = this.getControl(tabName);
        tabPage.setText(new LocaleString(FieldEntryNameEnum.getTabNameByTabPre(tabName) + "  (" + size + ")"));
    }

    /**
     * 更新总数
     */
    private void updateTotalNum() {
        String entityKey = getCurrFocusTabEntryName();
        DynamicObjectCollection dynamicObjects = this.getModel().getEntryEntity(entityKey);
        Label labelTotalNum = this.getControl("maintotalnum");
        // Shows the current tab's row count, or 0 when the entry is null, and redraws the label.
        labelTotalNum.setText(String.valueOf(dynamicObjects != null ? dynamicObjects.size() : 0));
        getView().updateView(labelTotalNum.getKey());
    }

    /**
     * 更新选中
     */
    private void updateSelectCount() {
        EntryGrid currFocusTabEntry = getCurrFocusTabEntry();
        Label labelSelect = this.getControl("mainselectnum");
        // Shows how many rows are selected in the current tab grid.
        labelSelect.setText(String.valueOf(currFocusTabEntry.getSelectRows().length));
    }

    private DynamicObjectCollection getSubDysDB(DynamicObject dyDB, String entryName) {
        // Picks the sub entry whose property name equals the given entry name, and otherwise the
        // first sub entry of the row.
        DataEntityPropertyCollection properties = dyDB.getDynamicObjectType().getProperties();
        List<SubEntryProp> list = getSubEntryInfo(properties);
        if (CollectionUtils.isEmpty(list)) {
            LOGGER.error("getSubDysDB_ERROR");
        }
        // 过滤出子节点的属性
        List<SubEntryProp> collect = list.stream().filter(val -> entryName.equals(val.getName())).collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(collect)) {
            return (DynamicObjectCollection) collect.get(0).getValue(dyDB);
        }

        return (DynamicObjectCollection) list.get(0).getValue(dyDB);
    }

    private DynamicObjectCollection getSubDysDB(DynamicObject dyDB) {
        // Returns the row's first sub entry. The stored group has one field sub entry, which is
        // why save and load can rely on the first one.
        DataEntityPropertyCollection properties = dyDB.getDynamicObjectType().getProperties();
        List<SubEntryProp> list = getSubEntryInfo(properties);
        if (CollectionUtils.isEmpty(list)) {
            LOGGER.error("getSubDysDB_ERROR");
        }
        return (DynamicObjectCollection) list.get(0).getValue(dyDB);
    }

    private List<SubEntryProp> getSubEntryInfo(DataEntityPropertyCollection properties) {
        // Keeps only sub-entry properties, in the order the type declares them.
        return properties.stream().filter(val -> val instanceof SubEntryProp)
                .map(val -> (SubEntryProp) val)
                .collect(Collectors.toList());
    }

    private void delHeadConfirmBack() {
        EntryGrid entryGrid = this.getView().getControl("headentity");
        int[] rows = entryGrid.getSelectRows();
        // Runs only after the user confirms. An empty selection still ends with a tip.
        if (rows == null || rows.length == 0) {
            this.getView().showTipNotification(
                    ResManager.loadKDString("请选择要删除的数据。",
                            "MulViewConfigPlugin_2", "hr-hspm-formplugin",
                            new Object[0]));
            return;
        }
        List<String> fixFields = new ArrayList<>(Arrays.asList(HEAD_MUST_FIELD));
        // Drops default rows from the selection. If only default rows were selected the result is
        // null and the user is told they cannot be deleted.
        int[] deletableFieldIdx = getDeletableFieldIdx(rows, fixFields, "headfieldnumber");
        if (deletableFieldIdx == null) {
            this.getView().showTipNotification(
                    ResManager.loadKDString("“头像、姓名、工号、性别、直接上级、部门负责人”不可操作删除。",
                            "MulViewConfigPlugin_12", "hr-hspm-formplugin",
                            new Object[0]));
            return;
        }
        this.getView().getModel().deleteEntryRows("headentity", deletableFieldIdx);
        // Clears the selection, since the deleted indexes are no longer valid.
        entryGrid.selectRows(-1);
    }

    /**
     * 获取可删除的非固定字段的位置
     *
     * @param rows        删除的行
     * @param fixFields   固定字段
     * @param fieldNumber 字段编号
     * @return 可删除的行，没有时为null
     */
    private int[] getDeletableFieldIdx(int[] rows, List<String> fixFields, String fieldNumber) {
        DynamicObjectCollection dys = this.getView().getModel().getEntryEntity("headentity");
        List<Integer> defaultRow = new ArrayList<>(10);
        // 记录固定字段所在的行
        for (int idx = 0; idx < dys.size(); idx++) {
            String number = dys.get(idx).getString(fieldNumber);
            if (fixFields.contains(number)) {
                defaultRow.add(idx);
            }
        }
        // 过滤出不是默认的行
        List<Integer> delRows = Arrays.stream(rows)
                .filter(row -> !defaultRow.contains(row))
                .boxed()
                .collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(delRows)) {
            int[] delRowArr = new int[delRows.size()];
            for (int i = 0; i < delRows.size(); i++) {
                delRowArr[i] = delRows.get(i);
            }
            return delRowArr;
        }
        return null;
    }

    private void delGroupConfirmBack() {
        // Reads the page part of the focused node id; every group row with that page number is
        // deleted, together with its fields.
        String focusNodeId = getCurrFocusNodeId();
        if (HRStringUtils.isEmpty(focusNodeId)) {
            this.getView().showTipNotification(
                    ResManager.loadKDString("请选择要删除的组。",
                            "MulViewConfigPlugin_6", "hr-hspm-formplugin",
                            new Object[0]));
            return;
        }

        EntryGrid entryGrid = this.getControl("maingroupentity");
        DynamicObject[] datas = entryGrid.getEntryData().getDataEntitys();
        List<Integer> rowIndexList = new ArrayList<>(datas.length);
        for (int index = 0; index < datas.length; index++) {
            if (getCurrEmbedByNodeId(focusNodeId).equals(datas[index].getString("mainpagenumber"))) {
                rowIndexList.add(index);
            }
        }

        int[] selectRows = new int[rowIndexList.size()];
        for (int i = 0; i < rowIndexList.size(); i++) {
            selectRows[i] = rowIndexList.get(i);
        }
        // After deletion the model cache is updated and the tree is rebuilt. initTreeGroup clicks
        // the root, so the focus moves to the root node.
        this.getModel().deleteEntryRows(
                "maingroupentity", selectRows);
        this.getModel().updateCache();
        initTreeGroup();
        updateFieldTotalAndSelect();
        updateTabTotal(getCurrFocusTab());
    }

    private void editGroupNameCallBack(ClosedCallBackEvent closedCallBackEvent) {
        Object returnObj = closedCallBackEvent.getReturnData();
        DynamicObjectCollection dynamicObjects = this.getModel().getEntryEntity("maingroupentity");
        if (returnObj instanceof Map) {
            // The edit form returns the new name as JSON. It is parsed into a language-to-text map
            // and written to the row with the matching group number.
            Map<String, Object> returnMap = (Map<String, Object>) returnObj;
            String updateName = (String) returnMap.get("maingroupname");
            String updateNumber = (String) returnMap.get("maingroupnumber");
            Map<String, String> infoGroupNameItems = (Map<String, String>) JSON.parseObject(updateName, Map.class);
            int opIndex = -1;
            for (int index = 0; index < dynamicObjects.size(); index++) {
                DynamicObject dynamicObject = dynamicObjects.get(index);
                String number = dynamicObject.getString("maingroupnumber");
                ILocaleString groupNameKey = dynamicObject.getLocaleString("maingroupname");
                // The row being renamed is skipped in the duplicate test. Any other row, the root
                // included, whose localized name matches stops the rename with a tip.
                if (updateNumber.equals(number)) {
                    // 记录索引，修改名称
                    opIndex = index;
                } else if (LocaleStringUtil.existEquals(infoGroupNameItems, groupNameKey)) {
                    // 名称已经存在
                    this.getView().showTipNotification(ResManager.loadKDString("该名字的信息组已经存在。", "MulViewConfigPlugin_11",
                            "hr-hspm-formplugin", new Object[0]));
                    return;
                }
            }
            if (opIndex >= 0) {
                // The tree is rebuilt and the focused node clicked again, so the new name appears
                // at once.
                this.getModel().setValue("maingroupname", infoGroupNameItems, opIndex);
                refreshTreeNode();
            }


        }
    }

    private void setCallBackEntityValue(ClosedCallBackEvent closedCallBackEvent) {
        // 更新实体的数据
        String callBackId = closedCallBackEvent.getActionId();
        // The close action id decides whether returned rows go to the header entry or the group
        // entry; any other id falls back to the header entry.
        String entryName = "headentity";
        // 更新头像字段
        if ("headCallBack".equals(callBackId)) {
            entryName = "headentity";
        } else if ("groupCallBack".equals(callBackId)) {
            entryName = "maingroupentity";
        }
        Object retDataObj = closedCallBackEvent.getReturnData();
        if (retDataObj instanceof Map) {
            Map<String, Object> retMap = (Map<String, Object>) retDataObj;
            Object objData = retMap.get("data");
            if (objData instanceof DynamicObjectCollection) {
                DynamicObjectCollection returnData = (DynamicObjectCollection) objData;
                DynamicObjectCollection dynamicObjects = this.getModel().getEntryEntity(entryName);
                // Every returned row becomes a new row. Header rows take the field name, the
                // source page and the field number. Group rows take name, group number, page
                // number and page position, then get the page's required fields added.
                for (DynamicObject retDy : returnData) {
                    DynamicObject dynamicObject = dynamicObjects.addNew();
                    if ("headCallBack".equals(callBackId)) {
                        dynamicObject.set("headfieldname", retDy.get("fieldname"));
                        dynamicObject.set("headpagenumber", retDy.getString("baseentityid"));
                        dynamicObject.set("headfieldnumber", retDy.getString("fieldnumber"));
                    } else if ("groupCallBack".equals(callBackId)) {
                        dynamicObject.set("maingroupname", retDy.get("name"));
                        String number = retDy.getString("sourcenumber");
                        dynamicObject.set("maingroupnumber", number);
                        String embedNumber = retDy.getString("number");
                        dynamicObject.set("mainpagenumber", embedNumber);
                        dynamicObject.set("embedseq", retDy.get("embedseq"));
                        // 设置信息组必填项
                        setInfoGroupMustInputField(dynamicObject, retDy);
                    }
                }
                // 按档案主页从小到大排序
                if ("groupCallBack".equals(callBackId)) {
                    // Groups are re-sorted by "embedseq" so newly added groups sit in page order.
                    dynamicObjects.sort(Comparator.comparingInt(o -> o.getInt("embedseq")));
                }
                this.getModel().updateEntryCache(dynamicObjects);

                this.getView().updateView(entryName);

                // 刷新左侧树
                if ("groupCallBack".equals(callBackId)) {
                    // Only group additions rebuild the tree; header additions leave it as it is.
                    refreshTreeNode();
                }
            }
        }
    }

    /**
     * 信息组设置必填信息
     *
     * @param groupDy 入参
     * @param dy      入参
     */
    private void setInfoGroupMustInputField(DynamicObject groupDy, DynamicObject dy) {
        String number = dy.getString("sourcenumber");
        String embedNumber = dy.getString("number");
        // Looks up the required fields of the new group's page and entity. If there are none the
        // group starts with no fields.
        DynamicObjectCollection mustInputFields = fieldAnalysisService.getMustInputFields(this.getView(), embedNumber, number);
        // 自动设置为选中
        if (CollectionUtils.isEmpty(mustInputFields)) {
            return;
        }
        // Groups the required fields by "category" so each goes to the tab sub entry for that
        // category.
        Map<String, List<DynamicObject>> fieldMap = mustInputFields.stream()
                .collect(Collectors.groupingBy(dyObj -> dyObj.getString("category")));
        // 遍历所有的信息组
        List<SubEntryProp> subEntryProps = getSubEntryInfo(groupDy.getDynamicObjectType().getProperties());
        if (CollectionUtils.isEmpty(subEntryProps)) {
            return;
        }

        for (SubEntryProp subEntryProp : subEntryProps) {
            DynamicObjectCollection subFields = (DynamicObjectCollection) subEntryProp.getValue(groupDy);
            String subEntryName = subFields.getDynamicObjectType().getName();
            // 查找出所有的组
            String valueByEntryName = FieldEntryNameEnum.getValueByEntryName(subEntryName);
            List<DynamicObject> dynamicObjects = fieldMap.get(valueByEntryName);
            if (CollectionUtils.isEmpty(dynamicObjects)) {
                continue;
            }
            // Fills the sub entry whose name matches this tab. The system flags are copied from
            // the service row so these fields are treated as required or editable by the page.
            DynamicObjectCollection subDysDB = getSubDysDB(groupDy, subEntryName);
            String tabPre = FieldEntryNameEnum.getTabPreByEntryName(subEntryName);
            for (DynamicObject retDy : dynamicObjects) {
                DynamicObject dynamicObject = subDysDB.addNew();
                setFieldValue(groupDy, retDy, dynamicObject, tabPre);
                dynamicObject.set(tabPre + "isedit" + "sys", retDy.getString("isedit"));
                dynamicObject.set(tabPre + "isrequired" + "sys", retDy.getString("isrequired"));
            }
        }

    }


    private void setFieldEntryValue(ClosedCallBackEvent closedCallBackEvent) {
        // 更新实体的数据
        String currFocusTabEntryName = getCurrFocusTabEntryName();
        Object retDataObj = closedCallBackEvent.getReturnData();
        if (retDataObj instanceof Map) {
            Map<String, Object> retMap = (Map<String, Object>) retDataObj;
            Object objData = retMap.get("data");
            if (objData instanceof DynamicObjectCollection) {
                DynamicObjectCollection returnData = (DynamicObjectCollection) objData;
                if (CollectionUtils.isEmpty(returnData)) {
                    return;
                }
                DynamicObjectCollection dynamicObjects = this.getModel().getEntryEntity(currFocusTabEntryName);
                // Starts at the current row count, so new rows go after the existing ones. For
                // example, 4 existing rows and 2 returned fill rows 4 and 5.
                int entitySize = 0;
                if (!CollectionUtils.isEmpty(dynamicObjects)) {
                    entitySize = dynamicObjects.size();
                }
                this.getModel().batchCreateNewEntryRow(currFocusTabEntryName, returnData.size());
                IDataModel entityMode = this.getModel();
                String tabPre = FieldEntryNameEnum.getTabPreByEntryName(currFocusTabEntryName);
                for (DynamicObject retDy : returnData) {
                    entityMode.setValue(tabPre + "fieldname", retDy.get("fieldname"), entitySize);
                    entityMode.setValue(tabPre + "fieldnumber", retDy.getString("fieldnumber"), entitySize);
                    entityMode.setValue(tabPre + "isedit", retDy.getString("isedit"), entitySize);
                    // The system flag columns mirror the picked field's editable and required
                    // values so the page's own rules stay recorded on the row.
                    entityMode.setValue(tabPre + "isedit" + "sys", retDy.getString("isedit"), entitySize);
                    entityMode.setValue(tabPre + "isrequired", retDy.getString("isrequired"), entitySize);
                    entityMode.setValue(tabPre + "isrequired" + "sys", retDy.getString("isrequired"), entitySize);
                    entityMode.setValue(tabPre + "fieldtype", retDy.getString("fieldtype"), entitySize);
                    entityMode.setValue(tabPre + "baseentityid", retDy.getString("baseentityid"), entitySize);
                    entityMode.setValue(tabPre + "embednumber", retDy.getString("embednumber"), entitySize);
                    entityMode.setValue(tabPre + "entitynumber", retDy.getString("entitynumber"), entitySize);

                    entitySize++;
                }

                // Reloads the tree so its counts include the new fields, keeps the focus on the
                // same node, then updates the tab caption and total.
                refreshAndFocusNode();

                updateTabTotal(getCurrFocusTab());
                // 刷新字段总数
                updateTotalNum();

            }
        }
    }

    /**
     * 初始化左侧树
     */
    private void initTreeGroup() {
        // Rebuilds the tree, registers this plugin as click listener, and fires a root click so
        // the right side shows the combined fields of all groups.
        TreeView treeView = loadTreeNode();
        treeView.addTreeNodeClickListener(this);
        treeView.treeNodeClick("", "root");
        treeView.focusNode(new TreeNode("", "root", ""));
    }

    /**
     * 刷新并聚焦节点
     */
    private void refreshAndFocusNode() {
        // Rebuilds the tree to refresh its counts and focuses the previously focused node without
        // firing a click, so the right side keeps its current rows.
        String focusId = getCurrFocusNodeId();
        TreeView treeView = loadTreeNode();
        treeView.focusNode(new TreeNode("", focusId, ""));
    }

    /**
     * 刷新左侧树
     */
    private void refreshTreeNode() {
        // Like refreshAndFocusNode, but also fires a click on the focused node so the right side
        // reloads for it.
        String focusId = getCurrFocusNodeId();
        TreeView treeView = loadTreeNode();
        treeView.addTreeNodeClickListener(this);
        treeView.focusNode(new TreeNode("", focusId, ""));
        // 刷新右侧实例
        treeView.treeNodeClick("", focusId);
    }

    /**
     * 当前点击的节点
     */
    private String getCurrFocusNodeId() {
        // Returns the full focused node id, for example "pageA#groupB", or "root".
        return getSubEmbedNodeId("2");
    }

    /**
     * 当前聚焦的档案主页区域
     */
    private String getCurrFocusNodeEmbedId() {
        return getSubEmbedNodeId("1");
    }

    /**
     * 当前聚焦的实体
     */
    private String getCurrFocusNodeEntityId() {
        return getSubEmbedNodeId("0");
    }

    /**
     * 获取当前选中节点的信息
     *
     * @param pre 类型：2为节点，1为挂件，其他为实体
     * @return node
     */
    private String getSubEmbedNodeId(String pre) {
        // With no focused node the answer is "root". An id without '#' is returned whole for every
        // part. Otherwise "1" returns the text before '#' and any other value returns the text
        // after it.
        TreeView treeView = this.getControl("mainareatree");
        String focusId = treeView.getTreeState().getFocusNodeId();
        if (HRStringUtils.isEmpty(focusId)) {
            return "root";
        }
        if (!focusId.contains("#") || "2".equals(pre)) {
            return focusId;
        }
        if ("1".equals(pre)) {
            return getCurrEmbedByNodeId(focusId);
        }
        return getCurrEntityByNodeId(focusId);
    }

    /**
     * 获取节点中的挂件编码
     *
     * @param nodeId id
     * @return 嵌入
     */
    private String getCurrEmbedByNodeId(String nodeId) {
        // Takes the text before the first '#', for example "pageA" from "pageA#groupB".
        int index = nodeId.indexOf("#");
        return nodeId.substring(0, index);
    }

    /**
     * 获取节点中的实体编码
     *
     * @param nodeId id
     * @return 实体
     */
    private String getCurrEntityByNodeId(String nodeId) {
        // Takes the text after the first '#', for example "groupB" from "pageA#groupB".
        int index = nodeId.indexOf("#");
        return nodeId.substring(index + 1);
    }

    /**
     * 获取当前聚焦的tab页签
     *
     * @return tab 页签
     */
    private String getCurrFocusTab() {
        return ((Tab) this.getView().getControl("maintab")).getCurrentTab();
    }

    private EntryGrid getCurrFocusTabEntry() {
        // Each tab page key plus "entry" names its grid control, for example "tabtext" gives
        // "tabtextentry".
        return (EntryGrid) this.getControl(getCurrFocusTab() + "entry");
    }

    private String getCurrFocusTabEntryName() {
        return getCurrFocusTabEntry().getEntryKey();
    }

    /**
     * 获取当前聚焦的分组
     *
     * @return DYG
     */
    private DynamicObject getCurrGroupDy() {
        DynamicObjectCollection dynamicObjectCollection =
                this.getModel().getEntryEntity("maingroupentity");
        // Finds the group row whose group number matches the entity part of the focused node; null
        // when no row matches.
        for (DynamicObject dy : dynamicObjectCollection) {
            if (HRStringUtils.equals(dy.getString("maingroupnumber"), getCurrFocusNodeEntityId())) {
                return dy;
            }
        }
        return null;
    }

    private int getCurrGroupIndex() {
        DynamicObjectCollection dynamicObjectCollection =
                this.getModel().getEntryEntity("maingroupentity");
        int size = dynamicObjectCollection.size();
        // Finds the index of the group row whose page number matches the page part of the focused
        // node. When none matches it returns 0, the first row.
        for (int idx = 0; idx < size; idx++) {
            DynamicObject dy = dynamicObjectCollection.get(idx);
            if (HRStringUtils.equals(dy.getString("mainpagenumber"), getCurrFocusNodeEmbedId())) {
                return idx;
            }
        }

        return 0;
    }

    /**
     * 加载左侧树
     */
    private TreeView loadTreeNode() {
        TreeView treeView = this.getControl("mainareatree");
        TreeNode root = getRootTree();
        DynamicObjectCollection dynamicObjects = this.getModel().getEntryEntity("maingroupentity");
        // Each real group becomes a child node whose caption carries the number of fields across
        // all its tab sub entries. The root caption carries the sum.
        if (!CollectionUtils.isEmpty(dynamicObjects)) {
            int total = 0;
            List<SubEntryProp> subEntryProps = getSubEntryInfo(dynamicObjects.getDynamicObjectType().getProperties());
            for (DynamicObject dy : dynamicObjects) {
                if ("root".equals(dy.getString("maingroupnumber"))) {
                    continue;
                }
                int size = 0;
                for (SubEntryProp subEntryProp : subEntryProps) {
                    DynamicObjectCollection fields = (DynamicObjectCollection) subEntryProp.getValue(dy);
                    if (!CollectionUtils.isEmpty(fields)) {
                        size += fields.size();
                    }
                }
                TreeNode treeNode = createTreeNode(root, dy);
                treeNode.setText(formatGroupTextAndTotal(treeNode.getText(), size));
                total += size;
            }
            root.setText(formatGroupTextAndTotal(root.getText(), total));
        }
        // All nodes are removed and the root is added again opened, so each call redraws the whole
        // tree.
        treeView.deleteAllNodes();
        root.setIsOpened(true);
        treeView.addNode(root);
        return treeView;
    }

    private String formatGroupTextAndTotal(String text, Integer size) {
        // Formats a caption with its count, for example "Basic(6) " for six fields.
        return text + "(" + size + ") ";
    }

    private TreeNode createTreeNode(TreeNode root, DynamicObject dy) {
        TreeNode curNode = new TreeNode();
        // The id joins page number and group number with '#'; getCurrEmbedByNodeId and
        // getCurrEntityByNodeId split it again.
        curNode.setId(dy.getString("mainpagenumber") + "#" + dy.getString("maingroupnumber"));
        curNode.setText(dy.getString("maingroupname"));
        curNode.setParentid(root.getId());
        root.addChild(curNode);
        return curNode;
    }

    private TreeNode getRootTree() {
        String text = ResManager.loadKDString("全部信息组", "MulViewConfigPlugin_5",
                "hr-hspm-formplugin", new Object[0]);
        // Inserts the synthetic root row at the end of the group entry once per page cache, using
        // the "cachetreeroot" flag. syncSaveEntry clears the flag so the row is added again after
        // a refresh.
        if (this.getPageCache().get("cachetreeroot") == null) {
            boolean changed = this.getModel().getDataChanged();
            int entitySize = this.getModel().getEntryEntity("maingroupentity").size();
            this.getModel().batchCreateNewEntryRow("maingroupentity", 1);
            IDataModel entityMode = this.getControl("maingroupentity").getModel();
            entityMode.setValue("maingroupname", text, entitySize);
            entityMode.setValue("mainpagenumber", "root", entitySize);
            entityMode.setValue("maingroupnumber", "root", entitySize);
            this.getPageCache().put("cachetreeroot", "1");
            // 新增根节点时不改变数据
            if (!changed) {
                this.getModel().setDataChanged(false);
            }
        }
        // The root tree node always has id "root" and the localized "all groups" caption; the
        // count is added by loadTreeNode.
        return new TreeNode("", "root", text, true);
    }


    /**
     * 头像区的按钮操作
     *
     * @param key 按钮标识
     */
    private void headLabelPoint(String key) {

        // Maps each header button to add, confirmed delete, or a move up or down by one position.
        switch (key) {
            case "tabheadnew":
                headFieldAdd();
                break;
            case "tabheaddelete":
                // 确认框
                removeHeadField();
                break;
            case "tabheadmoveup":
                moveHeadField(true);
                break;
            case "tabheadmovedown":
                moveHeadField(false);
                break;
            default:
                break;
        }
    }

    /**
     * 移动头像区的字段
     *
     * @param isUp 是否向上移动
     */
    public void moveHeadField(boolean isUp) {

        // 获取选中行数
        EntryGrid entryGrid = this.getView().getControl("headentity");
        // Moves all selected header rows together by one position; nothing moves without a
        // selection.
        int[] rows = entryGrid.getSelectRows();
        if (rows == null || rows.length == 0) {
            this.getView().showTipNotification(
                    ResManager.loadKDString("请选择要移动的数据。",
                            "MulViewConfigPlugin_3", "hr-hspm-formplugin",
                            new Object[0]));
            return;
        }

        if (isUp) {
            this.getView().getModel().moveEntryRowsUp("headentity", rows);
        } else {
            this.getView().getModel().moveEntryRowsDown("headentity", rows);
        }
    }

    /**
     * 移除头像区字段
     */
    private void removeHeadField() {
        // 获取选中行数
        EntryGrid entryGrid = this.getControl("headentity");
        // Deletion waits for the user to confirm; confirmCallBack then calls delHeadConfirmBack.
        int[] rows = entryGrid.getSelectRows();
        if (rows == null || rows.length == 0) {
            this.getView().showTipNotification(
                    ResManager.loadKDString("请选择要删除的数据。",
                            "MulViewConfigPlugin_0", "hr-hspm-formplugin",
                            new Object[0]));
            return;
        }
        ConfirmCallBackListener confirm =
                new ConfirmCallBackListener("headdeletefieldconfirm", this);
        String msg = ResManager.loadKDString("是否删除该字段信息？", "MulViewConfigPlugin_1",
                "hr-hspm-formplugin", new Object[0]);
        this.getView().showConfirm(msg, MessageBoxOptions.OKCancel, confirm);
    }


    /**
     * 展示窗口
     *
     * @param params 表单参数
     */
    private void showAddInfoForm(Map<String, Object> params) {
        // The params map becomes the show parameters of the modal, which always opens in view
        // status and is told whether the scheme is employee-self.
        String type = (String) params.get("fieldregiontype");
        String formId = ((String) params.get("formId"));
        params.put("formId", formId);
        params.put("status", OperationStatus.VIEW);
        params.put("employeeself", isEmployeeSelf());

        FormShowParameter formShowParameter = FormShowParameter.createFormShowParameter(params);
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);

        // Callbacks and already-selected lists are set after the parameter is created, since they
        // depend on the picker type.
        setOtherCustomParam(type, formShowParameter);
        this.getView().showForm(formShowParameter);
    }

    private void setOtherCustomParam(String type, FormShowParameter formShowParameter) {
        // 设置关闭后的回调
        if ("fieldfield".equals(type)) {
            formShowParameter.setCloseCallBack(new CloseCallBack(this, "headCallBack"));
            // 将已选的字段传入进去
            DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("headentity");
            if (!CollectionUtils.isEmpty(entryEntity)) {
                String selectField = entryEntity.stream()
                        .map(dy -> dy.getString("headfieldnumber"))
                        .collect(Collectors.joining(","));
                formShowParameter.setCustomParam("selectfield", selectField);
            }
        } else if ("groupinfo".equals(type)) {
            // For the group picker the page numbers of all group rows, the root included, are
            // passed as "selectgroup".
            DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("maingroupentity");
            // 已选列表
            if (!CollectionUtils.isEmpty(entryEntity)) {
                String selectGroup = entryEntity.stream()
                        .map(dy -> dy.getString("mainpagenumber"))
                        .collect(Collectors.joining(","));
                formShowParameter.setCustomParam("selectgroup", selectGroup);
            }
            formShowParameter.setCloseCallBack(new CloseCallBack(this, "groupCallBack"));
        } else if ("groupfield".equals(type)) {
            // 设置已选的字段
            String tabType = formShowParameter.getCustomParam("tabtype");
            DynamicObjectCollection entryEntity = this.getModel().getEntryEntity(tabType + "entry");
            if (!CollectionUtils.isEmpty(entryEntity)) {
                String selectField = entryEntity.stream()
                        .map(dy -> dy.getString(tabType + "fieldnumber"))
                        .collect(Collectors.joining(","));
                formShowParameter.setCustomParam("selectfield", selectField);
            }
            formShowParameter.setCloseCallBack(new CloseCallBack(this, "groupFieldCallBack"));
        }
        // 复制字段展示的分组
        FormShowParameter ownShowParameter = this.getView().getFormShowParameter();
        // Every custom parameter of this form whose key starts with "show" is copied to the modal.
        Map<String, Object> customParams = ownShowParameter.getCustomParams();
        Set<Map.Entry<String, Object>> entries = customParams.entrySet();
        for (Map.Entry<String, Object> entry : entries) {
            String key = entry.getKey();
            if (HRStringUtils.isNotEmpty(key) && key.startsWith("show")) {
                formShowParameter.setCustomParam(key, entry.getValue());
            }
        }
    }

    /**
     * 字段区的按钮基本操作
     *
     * @param key 按钮标识
     */
    private void fieldLabelPoint(String key) {
        // Reads the focused node and current tab once, then sends the button key to the matching
        // field action.
        String currFocusNodeId = getCurrFocusNodeId();
        String currentTab = getCurrFocusTab();
        switch (key) {
            case "mainlbladdfield":
                addGroupField(currFocusNodeId, currentTab);
                break;
            case "mainlbldeletefield":
                delGroupFieldConfirm(currFocusNodeId, currentTab);
                break;
            case "mainlblmoveup":
                moveEntryFieldRows(true);
                break;
            case "mainlblmovedown":
                moveEntryFieldRows(false);
                break;
            case "mainlblup":
                // 移到顶部
                // 将所有的选中字段都往上移
                moveFieldTop();
                break;
            case "mainlbldown":
                moveFieldDown();
                break;
            default:
                break;
        }
    }

    /**
     * 移动到底部
     */
    private void moveFieldDown() {
        // 先看看是否选中行数
        String subEntryKey = getCurrFocusTabEntryName();
        EntryGrid subEntryGrid = this.getControl(subEntryKey);

        int[] rows = subEntryGrid.getSelectRows();
        if (rows.length == 0) {
            this.getView().showTipNotification(
                    ResManager.loadKDString("请选择要移动的字段。",
                            "MulViewConfigPlugin_13", "hr-hspm-formplugin",
                            new Object[0]));
            return;
        }
        DynamicObjectCollection collection = this.getModel().getEntryEntity(subEntryKey);
        if (CollectionUtils.isEmpty(collection)) {
            return;
        }
        int length = collection.size();
        // Stops as soon as a step fails, for example when the root node is focused.
        for (int index = rows[0]; index < length - 1; index++) {
            if (!moveEntryFieldRows(false)) {
                return;
            }
        }

    }

    /**
     * 移到顶部的动作
     */
    private void moveFieldTop() {
        // 先看看是否选中行数
        String subEntryKey = getCurrFocusTabEntryName();
        // Moves selected rows up step by step. For each selected index i the loop makes i - end
        // moves, and end grows by one after each index. Selection [2, 4] therefore gives 2 moves,
        // then 3.
        EntryGrid subEntryGrid = this.getControl(subEntryKey);

        int[] rows = subEntryGrid.getSelectRows();
        if (rows.length == 0) {
            this.getView().showTipNotification(
                    ResManager.loadKDString("请选择要移动的字段。",
                            "MulViewConfigPlugin_13", "hr-hspm-formplugin",
                            new Object[0]));
        }
        // 将所有选中的都往上移动
        int end = 0;
        for (int i : rows) {
            for (int row = i; row > end; row--) {
                // A failed move, such as one on the root node, ends the whole sequence.
                if (!moveEntryFieldRows(true)) {
                    return;
                }
            }
            end++;
        }
    }

    /**
     * 移动行
     *
     * @param isUp 是否向上移动
     * @return 是否移动成功
     */
    private boolean moveEntryFieldRows(boolean isUp) {
        // 先看看是否选中行数
        String subEntryKey = getCurrFocusTabEntryName();
        EntryGrid subEntryGrid = this.getControl(subEntryKey);

        // Each call moves all selected rows one position in the chosen direction. It returns false
        // and shows a tip when nothing is selected or the root node is focused.
        int[] rows = subEntryGrid.getSelectRows();
        if (rows.length == 0) {
            this.getView().showTipNotification(
                    ResManager.loadKDString("请选择要移动的字段。",
                            "MulViewConfigPlugin_13", "hr-hspm-formplugin",
                            new Object[0]));
            return false;
        }
        String focusId = getCurrFocusNodeId();
        // The root node shows copies gathered from all groups, so reordering there would not
        // change any group and is refused.
        if (HRStringUtils.isEmpty(focusId) || "root".equals(focusId)) {
            this.getView().showTipNotification(
                    ResManager.loadKDString("请在子组中移动字段顺序。",
                            "MulViewConfigPlugin_17", "hr-hspm-formplugin",
                            new Object[0]));
            return false;
        }
        if (isUp) {
            this.getModel().moveEntryRowsUp(subEntryKey, rows);
        } else {
            this.getModel().moveEntryRowsDown(subEntryKey, rows);
        }
        // Updates the model cache so later steps and the save see the new order.
        this.getModel().updateCache();

        return true;
    }


    /**
     * 删除字段信息组
     *
     * @param currFocusNodeId 当前节点
     * @param currentTab 当前页签
     */
    private void delGroupFieldConfirm(String currFocusNodeId, String currentTab) {
        // 先看看是否选中行数
        EntryGrid currFocusTabEntry = getCurrFocusTabEntry();
        // Checks the selection and refuses the root node before asking for confirmation;
        // confirmCallBack then calls delGroupFieldConfirmBack.
        int[] rows = currFocusTabEntry.getSelectRows();
        if (rows.length == 0) {
            this.getView().showTipNotification(
                    ResManager.loadKDString("请选择要删除字段。",
                            "MulViewConfigPlugin_15", "hr-hspm-formplugin",
                            new Object[0]));
            return;
        }
        if ("root".equals(currFocusNodeId)) {
            this.getView().showTipNotification(
                    ResManager.loadKDString("不能在根节点删除字段。",
                            "MulViewConfigPlugin_16", "hr-hspm-formplugin",
                            new Object[0]));
            return;
        }

        ConfirmCallBackListener confirm =
                new ConfirmCallBackListener("fielddeleteconfirm", this);
        String msg = ResManager.loadKDString("是否删除该字段信息？", "MulViewConfigPlugin_1",
                "hr-hspm-formplugin", new Object[0]);
        this.getView().showConfirm(msg, MessageBoxOptions.OKCancel, confirm);

    }

    /**
     * 添加组字段
     */
    private void addGroupField(String currFocusNodeId, String currentTab) {
        // Fields belong to a group, so adding requires a focused group node rather than the root.
        if (HRStringUtils.isEmpty(currFocusNodeId) || "root".equals(currFocusNodeId)) {
            this.getView().showTipNotification(
                    ResManager.loadKDString("请先选择信息组，再添加字段。",
                            "MulViewConfigPlugin_14", "hr-hspm-formplugin",
                            new Object[0]));
            return;
        }

        // Tells the field picker which page and entity to read fields from and which tab the rows
        // are for; the return comes back through "groupFieldCallBack".
        Map<String, Object> params = new HashMap<>(16);
        params.put("analyregion",
                this.getCurrFocusNodeEmbedId());
        params.put("analyregionentityaumber",
                this.getCurrFocusNodeEntityId());
        params.put("fieldregiontype", "groupfield");
        params.put("tabtype", currentTab);
        params.put("formId", "hspm_fileviewfield");
        showAddInfoForm(params);
    }


    /**
     * 信息组的按钮操作
     *
     * @param key 按钮标识
     */
    private void infoGroupLabelPoint(String key) {
        // Maps each group button to add, rename or delete.
        switch (key) {
            case "addgroup":
                infoGroupAdd();
                break;
            case "editgroup":
                infoGroupEdit();
                break;
            case "delgroup":
                infoGroupDel();
                break;
            default:
                break;
        }
    }

    private void infoGroupDel() {
        // 删除组的信息
        String focusNodeId = getCurrFocusNodeId();
        // A group must be focused and the root cannot be deleted; the actual deletion happens in
        // delGroupConfirmBack after the user confirms.
        if (HRStringUtils.isEmpty(focusNodeId)) {
            this.getView().showTipNotification(
                    ResManager.loadKDString("请选择要删除的组。",
                            "MulViewConfigPlugin_6", "hr-hspm-formplugin",
                            new Object[0]));
            return;
        } else if ("root".equals(focusNodeId)) {
            this.getView().showTipNotification(
                    ResManager.loadKDString("不能删除根节点。",
                            "MulViewConfigPlugin_7", "hr-hspm-formplugin",
                            new Object[0]));
            return;
        }

        ConfirmCallBackListener confirm =
                new ConfirmCallBackListener("delGroupCallBack", this);
        String msg = ResManager.loadKDString("该操作会将此信息组以及此信息组下的所有字段一并删除，是否继续？",
                "MulViewConfigPlugin_8", "hr-hspm-formplugin",
                new Object[0]);
        this.getView().showConfirm(msg, MessageBoxOptions.OKCancel, confirm);
    }

    private void infoGroupEdit() {
        String focusNodeId = getCurrFocusNodeId();
        if (HRStringUtils.isEmpty(focusNodeId)) {
            this.getView().showTipNotification(
                    ResManager.loadKDString("请选择要更新的组。",
                            "MulViewConfigPlugin_9", "hr-hspm-formplugin",
                            new Object[0]));
            return;
        }
        if ("root".equals(focusNodeId)) {
            this.getView().showTipNotification(
                    ResManager.loadKDString("不能编辑根节点。",
                            "MulViewConfigPlugin_10", "hr-hspm-formplugin",
                            new Object[0]));
            return;
        }
        // Finds the group whose page number matches the focused node's page part, and passes its
        // localized name and group number to the rename form.
        ILocaleString infoGroupName = null;
        String infoGroupNumber = null;
        EntryGrid entryGrid = this.getControl("maingroupentity");
        DynamicObject[] datas = entryGrid.getEntryData().getDataEntitys();
        for (DynamicObject dynamicObject : datas) {
            String number = dynamicObject.getString("mainpagenumber");
            if (getCurrEmbedByNodeId(focusNodeId).equals(number)) {
                infoGroupName = dynamicObject.getLocaleString("maingroupname");
                infoGroupNumber = dynamicObject.getString("maingroupnumber");
                // 直接退出循环
                break;
            }
        }
        // The rename form opens as a modal and returns through "editGroupCallBack", handled by
        // editGroupNameCallBack.
        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        formShowParameter.setFormId("hspm_fileviewgroupedit");
        formShowParameter.setCloseCallBack(new CloseCallBack(this, "editGroupCallBack"));
        formShowParameter.setCustomParam("maingroupname", infoGroupName);
        formShowParameter.setCustomParam("maingroupnumber", infoGroupNumber);
        this.getView().showForm(formShowParameter);
    }

    /**
     * 头像区字段增加
     */
    private void headFieldAdd() {
        String analyPage = "hspm_dynfileheadreform";
        // Employee-self schemes cannot add header fields, so the picker never opens for them.
        if (isEmployeeSelf()) {
            return;
        }
        Map<String, Object> params = new HashMap<>(16);
        // The header page serves as both the page and the entity that the field picker reads from.
        params.put("analyregion", analyPage);
        params.put("analyregionentityaumber",
                analyPage);
        params.put("fieldregiontype", "fieldfield");
        params.put("formId", "hspm_fileviewfield");
        showAddInfoForm(params);

    }

    /**
     * 信息组增加
     */
    private void infoGroupAdd() {
        Map<String, Object> params = new HashMap<>(16);
        // 查看已有的信息组
        params.put("fieldregiontype", "groupinfo");
        // Employee-self schemes offer groups from both the mobile page and the personal PC page;
        // other schemes use only "hspm_ermanfilereform", matching the pages used in sortTreeGroup.
        if (isEmployeeSelf()) {
            params.put("analyregiontwo", "hspm_myermanfilereform");
            params.put("analyregion", "hspm_ermanfilemob");
        } else {
            params.put("analyregion", "hspm_ermanfilereform");
        }
        params.put("formId", "hspm_fileviewinfogroup");
        showAddInfoForm(params);
    }

    /**
     * 判断当前方案是否员工自助
     *
     * @return 是否员工自助
     */
    private boolean isEmployeeSelf() {
        // Reads the scheme's "employeeself" flag; many handlers use it to pick pages or to apply
        // the employee-self rules.
        return (Boolean) this.getModel().getValue("employeeself");
    }

}
