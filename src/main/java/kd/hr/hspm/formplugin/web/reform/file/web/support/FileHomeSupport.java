/*
 * Builds and drives the personal file home page. It reads the page's form metadata to map each
 * embedded form to its parent container, and stores those maps and key lists in the page cache.
 * When each embedded form is about to show, it reads them back to decide whether to cancel the
 * form, which custom parameters to pass and which anchor to add. A file view fetched by id hides
 * containers whose forms it does not list, and caches the main and head form lists for that same
 * show-time check. The head picture methods run face detection on a new picture, then either send
 * it through an audit save or save it directly, and show rejection or abandonment hints. Call
 * order matters: the map fields must be non-null before setEmbedFormCache, and setEmbedFormCache,
 * putHeadEmbedInCache and dealFileViewDetail must fill the cache before dealBeforeShowEmbed reads
 * it.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.support;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.base.BaseShowParameter;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.AnchorItems;
import kd.bos.entity.Tips;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.ext.form.control.AnchorControl;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.Vector;
import kd.bos.form.control.embedform.BeforeShowEmbedFormEvent;
import kd.bos.form.control.embedform.EmbedForm;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.container.AdvConAp;
import kd.bos.metadata.form.container.AdvConChildPanelAp;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.VectorAp;
import kd.bos.metadata.form.control.embedform.EmbedFormAp;
import kd.bos.metadata.form.control.embedform.EmbedFormShowParam;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRMapUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hspm.business.mservice.IHspmOcrService;
import kd.hr.hspm.business.util.FileViewUtil;
import kd.hr.hspm.business.util.HpfsParamUtil;
import kd.hr.hspm.business.util.HspmQFilterUtil;
import kd.hr.hspm.common.entity.ocr.AlgoResultData;
import kd.hrmp.hrpi.business.domain.assigment.service.IEmpPosOrgRelDomainService;
import kd.hrmp.hrpi.business.domain.employee.service.IEmployeeDomainService;
import kd.sdk.hr.hpfs.common.constants.PosTypeConstants;
import kd.sdk.hr.hspm.business.internal.approval.ApprovalBillSupport;
import kd.sdk.hr.hspm.business.internal.approval.FileViewSupport;
import kd.sdk.hr.hspm.business.internal.approval.PictureAuditSupport;
import kd.sdk.hr.hspm.business.internal.file.ermanfile.FileCommonSupport;
import kd.sdk.hr.hspm.common.utils.BusinessUtils;
import kd.sdk.hr.hspm.common.utils.PageCacheUtils;

/**
 * 个人档案首页插件功能实现
 */
public final class FileHomeSupport {

    /**
     *  log
     */
    private static final Log LOG = LogFactory.getLog(FileHomeSupport.class);

    /**
     * view
     */
    private IFormView view;

    /**
     * embedRefNumAndParentMap
     */
    private Map<String, String> embedRefNumAndParentMap;

    /**
     * embedAndParentMap
     */
    private Map<String, String> embedAndParentMap;

    /**
     * fileViewId
     */
    private long fileViewId;

    /**
     * self
     */
    private String self;

    /**
     * 人员ID
     */
    private long employeeId;

    /**
     * 是否预览
     */
    private boolean isPreview = false;


    /**
     * 构造函数
     */
    public FileHomeSupport() {
    }


    /**
     * 构造函数
     *
     * @param view 视图
     * @param self self
     */
    public FileHomeSupport(IFormView view, String self) {
        // With this constructor both maps stay null and fileViewId stays zero, so
        // dealFileViewDetail returns at once and setEmbedFormCache needs the maps set through
        // their setters first.
        this.view = view;
        this.self = self;
    }

    /**
     * 构造函数
     *
     * @param view     视图
     * @param self     self
     * @param fileViewId fileViewId
     * @param employeeId 人员id
     */
    public FileHomeSupport(IFormView view, long fileViewId, long employeeId, String self) {
        // Serves the head picture and review flows, which read employeeId and fileViewId; the
        // embed maps stay null, so setEmbedFormCache must not be called on this instance before
        // they are set.
        this.view = view;
        this.fileViewId = fileViewId;
        this.employeeId = employeeId;
        this.self = self;
    }

    /**
     * 构造函数
     *
     * @param view                  视图
     * @param embedRefNumAndParentMap embedRefNumAndParentMap
     * @param embedAndParentMap     embedAndParentMap
     * @param fileViewId            fileViewId
     */
    public FileHomeSupport(IFormView view, Map<String, String> embedRefNumAndParentMap, Map<String, String> embedAndParentMap, long fileViewId) {
        // The two maps are kept by reference and filled in place by setEmbedFormCache, so the
        // caller's maps hold the recorded entries afterwards. self stays null, so no "1" or "2"
        // branch is taken, and dealBeforeShowEmbed's audit lookup runs with employeeId 0.
        this.view = view;
        this.embedRefNumAndParentMap = embedRefNumAndParentMap;
        this.embedAndParentMap = embedAndParentMap;
        this.fileViewId = fileViewId;
    }

    /**
     * 构造函数
     *
     * @param view                  视图
     * @param embedRefNumAndParentMap embedRefNumAndParentMap
     * @param embedAndParentMap     embedAndParentMap
     * @param fileViewId            fileViewId
     * @param isPreview             isPreview
     */
    public FileHomeSupport(IFormView view, Map<String, String> embedRefNumAndParentMap, Map<String, String> embedAndParentMap, long fileViewId,boolean isPreview) {
        this.view = view;
        this.embedRefNumAndParentMap = embedRefNumAndParentMap;
        this.embedAndParentMap = embedAndParentMap;
        this.fileViewId = fileViewId;
        // isPreview is only handed on to FileViewUtil.invokeGetFileViewById when the file view is
        // fetched.
        this.isPreview = isPreview;
    }


    /**
     * 初始化锚点控件
     */
    public void initAnchor() {
        // The control is filled with 50 items that have a blank target and caption;
        // dealBeforeShowEmbed later adds the real entries one embed form at a time.
        AnchorControl anchorControl = view.getControl("anchorcontrolap");
        List<AnchorItems> items = new ArrayList<>(10);
        // 预加载50个锚点
        for (int i = 0; i < 50; i++) {
            AnchorItems anchorItems = new AnchorItems();
            anchorItems.setTarget("");
            anchorItems.setCaption("");
            items.add(anchorItems);
        }
        anchorControl.addItems(items);
    }

    /**
     * 人员头像部分的嵌入表单加入缓存
     *
     */
    public void putHeadEmbedInCache() {
        // Only direct children of the head panel that are EmbedForm controls count; nested
        // controls inside them are not searched.
        Container headContainer = view.getControl("flexpanelaphead");
        List<Control> items = headContainer.getItems();
        List<EmbedForm> headEmbedForm = items.stream().filter(EmbedForm.class::isInstance).map(EmbedForm.class::cast).collect(Collectors.toList());
        List<String> headRefEntityNumberList = headEmbedForm.stream().map(EmbedForm::getRefEntityNumber).collect(Collectors.toList());
        // Cached as a JSON list under "head_embedform", which dealShowForm reads back to tell
        // head-area forms apart from main-area forms.
        view.getPageCache().putBigObject("head_embedform", SerializationUtils.toJsonString(headRefEntityNumberList));
    }

    /**
     * 关闭回调有返回数据时，重新展示对应的嵌入表单
     *
     * @param closedCallBackEvent 关闭回调事件
     */
    public void closeCall(ClosedCallBackEvent closedCallBackEvent) {
        String actionId = closedCallBackEvent.getActionId();
        Object returnData = closedCallBackEvent.getReturnData();
        // A null return value means the child closed without data, so nothing is refreshed.
        if (returnData == null) {
            return;
        }
        // The callback's action id is used as a control key, so only a child opened with an embed
        // form's key as its action id reloads that form; any other id gives null and is ignored.
        EmbedForm embedForm = this.view.getControl(actionId);
        if (embedForm == null) {
            return;
        }
        embedForm.showForm();
    }

    /**
     * Walks the runtime form metadata rather than the live controls. It takes "flexpanelapmain",
     * steps into its first child panel, and for each child there records an embed form found
     * directly, the first embed form of a nested flex panel, or the first embed form inside the
     * first child panel of an advanced container. Results fill embedRefNumAndParentMap (form
     * number to embed key) and embedAndParentMap (embed key to parent key), plus an ordered list
     * of embed keys. All three are cached as JSON. The main panel must exist and have a child, or
     * get(0) throws.
     */
    public void setEmbedFormCache() {
        String id = MetadataDao.getIdByNumber(view.getEntityId(), MetaCategory.Form);
        FormMetadata formMetadata = (FormMetadata) MetadataDao.readRuntimeMeta(id, MetaCategory.Form);
        // Only the top-level metadata items are matched by key, and the first match is used.
        List<ControlAp<?>> mainPanels = formMetadata.getItems().stream().filter(
                item -> "flexpanelapmain".equals(item.getKey())).collect(Collectors.toList());
        FlexPanelAp flexPanelAp = (FlexPanelAp) mainPanels.get(0);
        flexPanelAp = (FlexPanelAp) (flexPanelAp.getItems().get(0));
        List<String> embedKeyList = new ArrayList<>();

        List<ControlAp<?>> items = flexPanelAp.getItems();
        // Inside this forEach lambda, return moves on to the next item; it does not leave
        // setEmbedFormCache.
        items.forEach(controlAp -> {
            if (controlAp instanceof EmbedFormAp) {
                setEmbedAndParentMap(controlAp, embedKeyList, null);
            } else if (controlAp instanceof FlexPanelAp) {
                List<ControlAp<?>> childItems = ((FlexPanelAp) controlAp).getItems();
                if (CollectionUtils.isEmpty(childItems)) {
                    return;
                }
                // Top-level embeds go through setEmbedAndParentMap with no parent, so they get no
                // permission check and no parent entry.
                List<ControlAp<?>> embedList = childItems.stream().filter(item -> item instanceof EmbedFormAp).collect(Collectors.toList());
                setEmbedAndParentRel(embedKeyList, controlAp, embedList);
            } else if (controlAp instanceof AdvConAp) {
                List<ControlAp<?>> childItems = ((AdvConAp) controlAp).getItems();
                if (!CollectionUtils.isEmpty(childItems)) {
                    // Only the first AdvConChildPanelAp of an advanced container is inspected;
                    // embeds in its other child panels are not recorded.
                    List<ControlAp<?>> advChild = childItems.stream().filter(item -> item instanceof AdvConChildPanelAp).collect(Collectors.toList());
                    if (!CollectionUtils.isEmpty(advChild)) {
                        ControlAp<?> advChildControlAp = advChild.get(0);
                        List<ControlAp<?>> childPanelItems = ((AdvConChildPanelAp) advChildControlAp).getItems();
                        if (!CollectionUtils.isEmpty(childPanelItems)) {
                            List<ControlAp<?>> embedList = childPanelItems.stream().filter(item -> item instanceof EmbedFormAp).collect(Collectors.toList());
                            // The parent passed here is the advanced container itself, not its
                            // child panel, so permission and file-view hiding act on the whole
                            // container.
                            setEmbedAndParentRel(embedKeyList, controlAp, embedList);
                        }
                    }
                }
            }
        });
        // Written even when the maps are empty. dealBeforeShowEmbed reads "embedform_and_parent"
        // and "embedform_items"; dealFileViewDetail uses the in-memory maps instead.
        view.getPageCache().putBigObject("embedform_and_parent", SerializationUtils.toJsonString(embedAndParentMap));
        view.getPageCache().putBigObject("embedform_and_entity", SerializationUtils.toJsonString(embedRefNumAndParentMap));
        view.getPageCache().putBigObject("embedform_items", SerializationUtils.toJsonString(embedKeyList));
    }

    /**
     * Only the first element of the filtered list is considered, so a panel holding several embed
     * forms records just its first. An embed with an empty key is skipped entirely and is not
     * added to embedKeyList either.
     */
    private void setEmbedAndParentRel(List<String> embedKeyList, ControlAp<?> parentAp, List<ControlAp<?>> embedList) {
        if (CollectionUtils.isEmpty(embedList)) {
            return;
        }
        ControlAp<?> embedControlAp = embedList.get(0);
        if (embedControlAp instanceof EmbedFormAp) {
            String controlApKey = embedControlAp.getKey();
            if (HRStringUtils.isNotEmpty(controlApKey)) {
                embedAndParentMap.put(controlApKey, parentAp.getKey());
                setEmbedAndParentMap(embedControlAp, embedKeyList, parentAp);
            }
        }
    }

    /**
     * Records one embed form. When it has a referenced form number, that number maps to the embed
     * key. For nested embeds, the parent container is shown or hidden by the current user's view
     * permission on that form within the page's check-right app. The embed key is added to
     * embedKeyList even when the show parameter or form number is missing.
     */
    private void setEmbedAndParentMap(ControlAp<?> embedControlAp, List<String> embedKeyList, ControlAp<?> parentAp) {
        EmbedFormAp embedFormAp = (EmbedFormAp) embedControlAp;
        EmbedFormShowParam showParam = embedFormAp.getShowParam();
        if (showParam != null) {
            String refFormNumber = showParam.getRefFormNumber();
            String controlApKey = embedControlAp.getKey();
            if (HRStringUtils.isNotEmpty(refFormNumber)) {
                // Keyed by form number, so two embeds that reference the same form keep only the
                // last embed key.
                embedRefNumAndParentMap.put(refFormNumber, controlApKey);
                // 模块权限控制
                if (parentAp != null) {
                    // setVisible(true) can reveal a container here; dealFileViewDetail runs later
                    // on these maps and can hide it again, so the file-view hiding wins.
                    boolean hasPerm = PermissionServiceHelper.hasViewPermission(RequestContext.get().getCurrUserId(), view.getFormShowParameter().getCheckRightAppId(), refFormNumber);
                    view.setVisible(hasPerm, new String[]{parentAp.getKey()});
                }
            }
        }
        embedKeyList.add(embedControlAp.getKey());
    }

    /**
     * 档案视图方法的处理
     */
    public void dealFileViewDetail() {
        // A zero id means no file view. Then no container is hidden and the view lists stay
        // uncached, while dealShowForm is only consulted when the model's file view id is nonzero.
        if (fileViewId == 0) {
            return;
        }
        // The result must hold a boolean "success" and, on success, a "data" map whose "mainentry"
        // and "headentity" are lists of maps keyed by configuration fields.
        Map<String, Object> result = FileViewUtil.invokeGetFileViewById(fileViewId, self, this.isPreview);
        if ((boolean) result.get("success")) {
            Map<String, Object> data = (Map<String, Object>) result.get("data");
            List<HashMap<String, Object>> mainEntryList = (List<HashMap<String, Object>>) data.get("mainentry");
            List<HashMap<String, Object>> headEntryList = (List<HashMap<String, Object>>) data.get("headentity");
            // Entries are matched by "groupnumber" by default and by "pagenumber" when self is
            // "1"; only then are the review and abandon hints evaluated and the configuration
            // cached as "cnfjson".
            String cnfKey = "groupnumber";
            if ("1".equals(self)) {
                cnfKey = "pagenumber";
                // 审核中提示
                showReviewTips(mainEntryList);
                // 放弃提示
                showAbandonTips(employeeId);
                // mainEntryList and headEntryList were taken from the map before this call, so the
                // lists below come from the data as fetched, while "cnfjson" holds the returned
                // copy.
                data = FileViewUtil.updateFileViewPNumber(data);
                this.view.getPageCache().put("cnfjson", SerializationUtils.toJsonString(data));
            }
            String finalCnfKey = cnfKey;

            if (mainEntryList != null) {
                // Example: entityList ["hspm_x"], with the map holding hspm_x→emb1 and
                // hspm_y→emb2, hides only the parent of emb2. A missing key in an entry yields a
                // null element, which matches nothing.
                List<String> entityList = mainEntryList.stream().map(map -> (String) map.get(finalCnfKey)).collect(Collectors.toList());
                view.getPageCache().putBigObject("embedform_items_view_main", SerializationUtils.toJsonString(entityList));
                // 档案视图中没有配置的表单，隐藏其父容器
                for (Map.Entry<String, String> entries : embedRefNumAndParentMap.entrySet()) {
                    String refNumber = entries.getKey();
                    String embedKey = entries.getValue();
                    if (!entityList.contains(refNumber)) {
                        // Embeds recorded at top level have no entry in embedAndParentMap, so
                        // parentKey is null for them.
                        String parentKey = embedAndParentMap.get(embedKey);
                        view.setVisible(false, parentKey);
                    }
                }

            }
            if (headEntryList != null) {
                // dealShowForm only checks whether this head list is empty, not which forms it
                // names.
                List<String> headEntityList = headEntryList.stream().map(map -> (String) map.get(finalCnfKey)).collect(Collectors.toList());
                view.getPageCache().putBigObject("embedform_items_view_head", SerializationUtils.toJsonString(headEntityList));
            }
        }
    }

    /**
     * Runs separately for each embed form before it shows. In order, it: switches to view status
     * when an audit record with entries exists; cancels when there is no show parameter; applies
     * detail filtering; cancels dispatch or termination forms the employee has no data for; passes
     * custom parameters; cancels forms the file view excludes; and adds an anchor for forms in the
     * cached key list. The early returns that do not cancel still let the form show, only without
     * the later steps.
     */
    public void dealBeforeShowEmbed( BeforeShowEmbedFormEvent event) {
        String strEmbed = view.getPageCache().getBigObject("embedform_items");
        // If setEmbedFormCache has not run, the event passes through untouched: no audit switch,
        // no filtering, no parameters and no anchor.
        if (HRStringUtils.isBlank(strEmbed)) {
            LOG.info("beforeShowEmbedForm-> strEmbed is empty");
            return;
        }
        // Defaults to an empty map, so getOrDefault below falls back to the embed key itself as
        // the anchor target.
        Map<String, String> embedMap = new HashMap<>(32);
        String embedAndParent = view.getPageCache().getBigObject("embedform_and_parent");
        if (!HRStringUtils.isEmpty(embedAndParent)) {
            embedMap = SerializationUtils.fromJsonString(embedAndParent, Map.class);
        }
        EmbedForm embedForm = (EmbedForm) event.getSource();
        String embedFormKey = embedForm.getKey();
        String refFormNumber = embedForm.getRefFormNumber();
        String refEntityNumber = embedForm.getRefEntityNumber();
        if (!"0".equals(this.self)) {
            // 存在审核记录时，以查看状态展示表单
            boolean isexist = false;
            // Looks up the audit record by employee and referenced form number; only a record
            // whose "entryentity" has rows counts as existing.
            DynamicObject auditInfoDy = ApprovalBillSupport.getAuditInfoByDataId(this.employeeId, 0L, refFormNumber, true,"form");
            if (auditInfoDy != null) {
                DynamicObjectCollection entityCollection = auditInfoDy.getDynamicObjectCollection("entryentity");
                if ((entityCollection != null) &&(entityCollection.size() > 0)) {
                    isexist = true;
                    LOG.info("beforeShowEmbedForm-> auditInfoDy{} is exist", refFormNumber);
                }
            }
            // The switch to VIEW happens only for the "form" show type with a blank form
            // configured; the shown form becomes the referenced form number rather than the blank
            // one.
            if ("form".equals(embedForm.getShowType()) && HRStringUtils.isNotEmpty(embedForm.getBlankFormNumber()) && isexist) {
                event.getShowParameter().setFormId(refFormNumber);
                event.getShowParameter().setStatus(OperationStatus.VIEW);
            }
        }
        if (event.getShowParameter() == null) {
            LOG.info("beforeShowEmbedForm-> event.getShowParameter() is empty");
            event.setCancel(true);
            return;
        }
        // 处理明细的过滤
        addDetailFilterBeforeShowEmbed(event);

        // Read once from the host model and reused for the dispatch filter and the custom
        // parameters below.
        DynamicObject assignment = (DynamicObject) this.view.getModel().getValue("assignment");

        // 无外派任职时隐藏外派信息
        if ("hspm_dispatchinfo_e".equals(refFormNumber) || "hspm_dispatchinfo_ly".equals(refFormNumber)) {
            // With no assignment, only the post type and not-deleted conditions apply to the
            // existence check.
            QFilter posTypeFilter = new QFilter("postype.id", "=", PosTypeConstants.DISPATCH);
            if (assignment != null) {
                QFilter filter = new QFilter("assignment", "=", assignment.getLong("id"));
                posTypeFilter.and(filter);
            }
            boolean exists = IEmpPosOrgRelDomainService.getInstance().isExists(posTypeFilter.and(HspmQFilterUtil.buildNotDeletedQFilter()));
            if (!exists) {
                // Hides the dispatch container and cancels the form; returning here also means no
                // anchor is added for it.
                this.getView().setVisible(false, "adv_dispatchinfo");
                event.setCancel(true);
                return;
            }
        }
        if ("hspm_terminationinfo_ly".equals(refFormNumber)) {
            // The termination form shows only when the model's "quit" flag is true; otherwise its
            // container is hidden and the form cancelled.
            boolean isQuit = (boolean) view.getModel().getValue("quit");
            if (!isQuit) {
                this.getView().setVisible(false, "adv_terminationinfo");
                LOG.info("beforeShowEmbedForm->isQuit");
                event.setCancel(true);
                return;
            }
        }

        DynamicObject fileView = (DynamicObject) this.view.getModel().getValue("fileview");
        // These custom parameters reach the embedded form; "assignment" and "employee" are set
        // only when an assignment exists.
        event.getShowParameter().setCustomParam("showType", embedForm.getShowType());
        if (assignment != null) {
            event.getShowParameter().setCustomParam("assignment", assignment.getLong("id"));
            event.getShowParameter().setCustomParam("employee", assignment.get("employee.id"));
        }
        // "fileview" is passed as 0 when the model has no file view, so the child always receives
        // a number.
        long fileViewId = fileView == null ? 0 : fileView.getLong("id");
        event.getShowParameter().setCustomParam("fileview", fileViewId);
        event.getShowParameter().setCustomParam("entity",refEntityNumber);

        // "need_collect_entity_first" is passed as the string "1" or "0", not as a boolean.
        boolean needCollect = new FileCommonSupport(this.view, null).signEntityNeedCollect(this.view, refEntityNumber, false);
        event.getShowParameter().setCustomParam("need_collect_entity_first", needCollect ? "1" : "0");
        // dealShowForm is only consulted for a nonzero file view id; when it cancels the form, the
        // method stops before the anchor step.
        if ((fileView != null) && fileView.getLong("id") != 0) {
            event.getShowParameter().setCustomParam("fileview", fileView.getLong("id"));
            if (this.dealShowForm(event)) {
                LOG.info("beforeShowEmbedForm->{} not in file view ", refFormNumber);
                return;
            }
        }

        List<String> embedFormList = SerializationUtils.fromJsonStringToList(strEmbed, String.class);
        // Forms outside the cached key list (for example head-area embeds, which are not under the
        // main panel) still show but get no anchor.
        if (!(embedFormList.contains(embedFormKey))) {
            LOG.info("beforeShowEmbedForm->{} not in showList {}", refFormNumber, embedFormList);
            return;
        }

        // collectEntityMap 需要采集的实体
        String collectStr = this.view.getPageCache().getBigObject("collect_entity_num");
        // collItems 锚点控件
        List<AnchorItems> collItems = new ArrayList<>(16);
        // Collect anchors persist in the cache across calls, so each form shown adds to the same
        // list.
        String anchorCacheCollect = this.view.getPageCache().getBigObject("collect_anchorctrol_items");
        if (!HRStringUtils.isEmpty(anchorCacheCollect)) {
            collItems = SerializationUtils.fromJsonStringToList(anchorCacheCollect, AnchorItems.class);
        }
        Map<String, String> collectEntityMap = new HashMap<>(16);
        // The map of entities that need collecting is read from "collect_entity_num"; only its
        // keys (entity numbers) are checked below.
        if (HRStringUtils.isNotEmpty(collectStr)) {
            collectEntityMap = SerializationUtils.fromJsonString(collectStr, Map.class);
        }

        // "anchorctrol_items" builds up across calls because each embed form triggers this method
        // on its own; the target set built from it keeps a form shown twice, for example after
        // closeCall, from adding a second anchor.
        String anchorCache = this.view.getPageCache().getBigObject("anchorctrol_items");
        // items 锚点控件
        List<AnchorItems> items = new ArrayList<>();
        // 用Set避免重复加入锚点
        Set<String> embedFormKeySet = new HashSet<>();
        if (!HRStringUtils.isEmpty(anchorCache)) {
            items = SerializationUtils.fromJsonStringToList(anchorCache, AnchorItems.class);
            embedFormKeySet = items.stream().map(item -> item.getTarget()).collect(Collectors.toSet());
        }
        // The anchor target is the parent container key when one was recorded, otherwise the embed
        // key. Example: embed "emb1" under "adv1" gets target "adv1", while a top-level "emb2"
        // gets "emb2".
        if (embedFormKeySet.add(embedMap.getOrDefault(embedFormKey,embedFormKey))) {
            AnchorItems anchorItems = new AnchorItems();
            anchorItems.setCaption(embedForm.getName().getLocaleValue());
            anchorItems.setTarget(embedMap.getOrDefault(embedFormKey,embedFormKey));
            items.add(anchorItems);
            // 需要采集的实体同时加入采集锚点
            if ("1".equals(this.self) && HRMapUtils.isNotEmpty(collectEntityMap) && collectEntityMap.containsKey(refEntityNumber)) {
                // The same AnchorItems object is added to both lists, so the collect list is
                // always a subset of the full one.
                collItems.add(anchorItems);
            }
        }
        AnchorControl anchorControl = view.getControl("anchorcontrolap");
        // 存在需要采集的实体时只展示采集锚点
        if ("1".equals(this.self) && HRMapUtils.isNotEmpty(collectEntityMap)) {
            // The whole accumulated list is passed each time, not only the item added in this
            // call.
            anchorControl.addItems(collItems);
            this.view.getPageCache().putBigObject("collect_anchorctrol_items", SerializationUtils.toJsonString(collItems));
        } else {
            anchorControl.addItems(items);
        }
        this.view.getPageCache().putBigObject("anchorctrol_items", SerializationUtils.toJsonString(items));
    }

    /**
     * BeforeShowEmbedForm 事件前置，处理明细的属性和过滤
     */
    public static void addDetailFilterBeforeShowEmbed(BeforeShowEmbedFormEvent event) {
        // Applies only to forms whose number starts with "hspm_perserlen" shown as a bill, or
        // "hspm_trialperiod" shown as a base form. It selects the record with the highest id that
        // matches the join field value, the embed's own filters and the host's employment stage.
        // That id becomes the pk; when no row matches, the show parameter is replaced by the blank
        // form with the same custom parameters.
        EmbedForm embedForm = (EmbedForm) event.getSource();
        String refFormNumber = embedForm.getRefFormNumber();
        FormShowParameter showParameter = event.getShowParameter();
        if ((refFormNumber.startsWith("hspm_perserlen") && showParameter instanceof BillShowParameter)
                || (refFormNumber.startsWith("hspm_trialperiod") && showParameter instanceof BaseShowParameter)) {
            // 按关联字段查询最新一条明细数据，无数据时改为展示空白表单
            Object rightFldValue = showParameter.getCustomParams().get("embedform_joinfieldvalue");
            List<QFilter> filters = new ArrayList<>(4);
            filters.add(new QFilter(embedForm.getJoinRightField(), "=", rightFldValue));
            filters.addAll(embedForm.getQFilters());
            // Always true inside the outer condition, so the employment-stage filter always
            // applies; a null stage returns and leaves the show parameter as it was.
            if (refFormNumber.startsWith("hspm_perserlen") || refFormNumber.startsWith("hspm_trialperiod")) {
                Object empStageId = embedForm.getModel().getDataEntity().get("assignment.empstage.id");
                LOG.info("addDetailFilterBeforeShowEmbed empStageId:{}", empStageId);
                if (empStageId == null) {
                    return;
                }
                filters.add(new QFilter("empstage", "=", empStageId));
            }
            Object pkId = null;
            ORM orm = ORM.create();
            // Ordered by "id desc" and limited to one row, so only the highest matching id is
            // read; try-with-resources closes the DataSet.
            try (DataSet dataSet = orm.queryDataSet("addDetailFilterBeforeShowEmbed", embedForm.getRefEntityNumber(), "id", filters.toArray(new QFilter[0]), "id desc", 1)) {
                if (dataSet.hasNext()) {
                    Row row = dataSet.next();
                    pkId = row.get(0);
                }
            }
            // When a row is found, the original show parameter is kept and cast to
            // BillShowParameter to set its pkId.
            if (pkId == null) {
                FormShowParameter formShowParameter = new FormShowParameter();
                formShowParameter.setFormId(embedForm.getBlankFormNumber());
                // Custom parameters are copied so the blank form still gets the join value and the
                // others. "embedform_refformid" carries the referenced form number to the blank
                // form.
                formShowParameter.getCustomParams().putAll(showParameter.getCustomParams());
                formShowParameter.getOpenStyle().setShowType(showParameter.getShowParameter().getOpenStyle().getShowType());
                formShowParameter.getCustomParams().put("embedform_refformid", embedForm.getRefFormNumber());
                event.setShowParameter(formShowParameter);
            } else {
                ((BillShowParameter) showParameter).setPkId(pkId);
            }
        }
    }


    /**
     * Returns true after cancelling the event when the file view excludes the form. Head forms
     * (their number is in "head_embedform") always pass when self is "1"; otherwise they are
     * cancelled only when the head list is empty. Any other form is cancelled unless the main list
     * contains its number. Example: main list ["f1"] and a non-head form "f2" cancel and return
     * true.
     */
    private boolean dealShowForm(BeforeShowEmbedFormEvent event) {
        EmbedForm embedForm = (EmbedForm) event.getSource();
        String refFormNumber = embedForm.getRefFormNumber();

        String embedItemsViewMainStr = view.getPageCache().getBigObject("embedform_items_view_main");
        String embedItemsViewHeadStr = view.getPageCache().getBigObject("embedform_items_view_head");
        String headEmbedKeyListStr = view.getPageCache().getBigObject("head_embedform");
        List<String> embedItemsViewList = new ArrayList<>();
        List<String> embedItemsHeadList = new ArrayList<>();
        List<String> headEmbedKeyList = new ArrayList<>();
        // A missing cache entry counts as an empty list, so with no cached main list every
        // non-head form is cancelled.
        if (!HRStringUtils.isEmpty(embedItemsViewMainStr)) {
            embedItemsViewList = SerializationUtils.fromJsonStringToList(embedItemsViewMainStr, String.class);
        }
        if (!HRStringUtils.isEmpty(embedItemsViewHeadStr)) {
            embedItemsHeadList = SerializationUtils.fromJsonStringToList(embedItemsViewHeadStr, String.class);
        }
        if (!HRStringUtils.isEmpty(headEmbedKeyListStr)) {
            headEmbedKeyList = SerializationUtils.fromJsonStringToList(headEmbedKeyListStr, String.class);
        }

        // 头像区域的表单按头部视图判断，self为1时不限制
        if (headEmbedKeyList.contains(refFormNumber)) {
            if ("1".equals(this.self)) {
                return false;
            }
            if (embedItemsHeadList.isEmpty()) {
                event.setCancel(true);
                return true;
            }
        } else {
            if (!embedItemsViewList.contains(refFormNumber)) {
                event.setCancel(true);
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否显示审核中标志
     *
     * @param mainEntityList 档案视图中的主实体表单
     */
    private void showReviewTips(List<HashMap<String, Object>> mainEntityList) {
        // 保存每个表单的第一个分组
        List<HashMap<String, Object>> groups = new ArrayList<>();
        // Takes the first group of each form; entries whose "groups" is not a non-empty list are
        // skipped.
        if (mainEntityList != null && !mainEntityList.isEmpty()) {
            mainEntityList.forEach(map -> {
                if (map.get("groups") instanceof List) {
                    List<?> list = (List<?>) map.get("groups");
                    if (list == null || list.isEmpty()) {
                        return;
                    }
                    if (list.get(0) instanceof HashMap) {
                        @SuppressWarnings("unchecked")
                        HashMap<String, Object> hashMap = (HashMap<String, Object>) list.get(0);
                        groups.add(hashMap);
                    }
                }
            });
            // The first field whose "isaudit" is true reveals "auditinghint" and ends the scan.
            // Each first group must hold a "fields" list, and each field a boolean "isaudit". The
            // hint is never hidden here.
            for (HashMap<String, Object> group : groups) {
                @SuppressWarnings("unchecked")
                List<HashMap<String, Object>> fields = (List<HashMap<String, Object>>) group.get("fields");
                for (HashMap<String, Object> field : fields) {
                    if ((boolean) field.get("isaudit")) {
                        view.setVisible(true, "auditinghint");
                        return;
                    }
                }
            }
        }
    }

    /**
     * Shows "notpsshint" whenever ApprovalBillSupport returns an abandon record for the employee;
     * it never hides it.
     */
    private void showAbandonTips(long employeeId) {
        DynamicObject abandonInfo = ApprovalBillSupport.getAbandonInfo(employeeId);
        if (abandonInfo != null) {
            view.setVisible(true, "notpsshint");
        }
    }

    /**
     * 处理头像驳回的提示内容
     * @return 人员头像的审核记录
     */
    public DynamicObject headPicShowReject() {
        // Uses employeeId as both the person and the data id for the "hspm_employee_e" audit
        // lookup. Statuses B and D disable the picture field, G looks for a rejected picture
        // entry, and any other status changes nothing. The record is returned whenever one exists.
        DynamicObject auditInfoDy = ApprovalBillSupport.getAuditInfoByDataId(this.employeeId,
            this.employeeId, "hspm_employee_e", true, "form");
        IFormView tipView = view;
        // Hints go to the parent view when self is "2" and a parent exists; otherwise they go to
        // this view.
        if ("2".equals(this.self) && this.view.getParentView() != null) {
            tipView = this.view.getParentView();
        }
        if (auditInfoDy == null) {
            tipView.setVisible(false, "headtipspanel");
            // Sends tipView's changes out through this view, which matters when tipView is
            // the parent rather than this view itself.
            view.sendFormAction(tipView);
            return null;
        }
        String billStatus = auditInfoDy.getString("billstatus");
        //审核中or已审核，头像为灰色不可编辑
        if ("B".equals(billStatus) || "D".equals(billStatus)) {
            this.getView().setEnable(false, "headsculpture");
        } else if ("G".equals(billStatus)) {
            DynamicObjectCollection entryDys = auditInfoDy.getDynamicObjectCollection("entryentity");
            // With status G but no entry rows, or no matching row, no hint is shown, but the
            // record is still returned.
            if (CollectionUtils.isEmpty(entryDys)) {
                return auditInfoDy;
            }
            // Matches rows with this employee's data id, field "headsculpture" and status string
            // "true"; if several match, findAny returns any one of them.
            DynamicObject rejDy = entryDys.stream()
                .filter(dy-> this.employeeId == dy.getLong("dataid")
                    && "headsculpture".equals(dy.getString("fieldname"))
                    && "true".equals(dy.getString("status"))).findAny().orElse(null);
            if (rejDy == null) {
                return auditInfoDy;
            }
            String reason = rejDy.getString("reason");
            this.getView().setVisible(true, "notpassvector");
            // An empty reason is shown as "-" so the message does not end blank.
            if (HRStringUtils.isEmpty(reason)) {
                reason = "-";
            }
            // With self "2" the reason appears in the parent view's "notpassinfo" label. Other
            // values attach a hover tooltip to the "notpassvector" control by rebuilding its
            // metadata.
            if("2".equals(this.self)) {
                String tip = String.format(
                    ResManager.loadKDString("您上传的头像审核不通过，不通过原因：%s", "FileHomeSupport_0",
                        "hr-hspm-formplugin"),
                    reason);
                tipView.setVisible(true, "headtipspanel");
                Label label = tipView.getControl("notpassinfo");
                if (label != null) {
                    label.setText(tip);
                }
                this.view.sendFormAction(tipView);
            } else {
                StringBuilder tip = new StringBuilder(reason);
                tip.append("\n")
                    .append(ResManager.loadKDString("若需重新修改，可删除头像后重新上传，再点击【提交审核】；",
                        "FileHomeSupport_1", "hr-hspm-formplugin"));
                tip.append("\n")
                        .append(ResManager.loadKDString("若需放弃修改，可直接点击基本信息的【放弃】。",
                            "FileHomeSupport_2", "hr-hspm-formplugin"));

                Vector vectorLabel = this.view.getControl("notpassvector");
                if (vectorLabel != null) {
                    // The tooltip is plain text with no icon, shown on hover, and made of the
                    // reason plus two guidance lines joined by newlines.
                    VectorAp vectorAp = new VectorAp();
                    vectorAp.setKey("notpassvector");
                    Tips ctlTips = new Tips();
                    ctlTips.setType("text");
                    ctlTips.setContent(new LocaleString(tip.toString()));
                    ctlTips.setShowIcon(false);
                    ctlTips.setTriggerType("hover");
                    vectorAp.setCtlTips(ctlTips);
                    this.getView().updateControlMetadata("notpassvector", vectorAp.createControl());
                }
            }
        }
        return auditInfoDy;
    }

    /**
     * 处理头像的属性改变
     * @param args 属性改变事件
     */
    public void headPicPropertyChanged(PropertyChangedArgs args) {
        // When true, this flag routes the new picture through the audit save rather than the
        // direct save.
        String isAudit = this.view.getPageCache().get("head_pic_need_audit");

        String headSuccess = this.view.getPageCache().get("ocr_success");
        // A stored "false" means the previous change failed OCR and was reset with setValue, which
        // raises this event again. The flag is removed and the reset value is not saved.
        if (headSuccess != null && !Boolean.parseBoolean(headSuccess)) {
            this.view.getPageCache().remove("ocr_success");
            return;
        }
        if (!ocrValidPass(args)) {
            LOG.info("ocrValidPass failed");
            return;
        }
        // The employee is loaded by id; if none is found, nothing is saved.
        DynamicObject[] employeeDys = IEmployeeDomainService.getInstance()
            .loadDynamicObjectArray(new QFilter[] {new QFilter("id", "=", this.employeeId)});
        if (HRArrayUtils.isEmpty(employeeDys)) {
            return;
        }
        DynamicObject employeeDy = employeeDys[0];
        // The audit path runs PictureAuditSupport and the "saveatt" operation. The direct path
        // clears the OCR flag and calls updateHeadPic, with isEmployee true for every self other
        // than "0", including null.
        if (Boolean.parseBoolean(isAudit)) {
            new PictureAuditSupport(this.getView(), this.employeeId, this.fileViewId, args).pictureFieldPropertyChanged();
            invokeEmployeeSaveAtt(employeeDy);
        } else {
            this.view.getPageCache().remove("ocr_success");
            Object newValue = args.getChangeSet()[0].getNewValue();
            this.saveHeadPic(newValue, employeeDy, !"0".equals(this.self));
        }
    }
    /**
     * 放弃
     */
    public void headPicAbandonUpdate() {
        // Runs "abandon" on an empty "hspm_employee_e" object that carries only the id, with the
        // employee id also passed as an option variable.
        HRBaseServiceHelper empHelper = new HRBaseServiceHelper("hspm_employee_e");
        DynamicObject saveDy = empHelper.generateEmptyDynamicObject();
        saveDy.set("id", this.employeeId);
        OperateOption option = OperateOption.create();
        DynamicObject[] dys = {saveDy};
        option.setVariableValue("employee", String.valueOf(employeeId));
        OperationResult operationResult = ApprovalBillSupport.doInvokeOperation("abandon", dys,
            option);
        IFormView showView = this.view;
        // Notifications go to the parent view when self is "1" or "2". If that parent is missing,
        // the method logs and stops, even though the abandon operation has already run.
        if ("1".equals(this.self) || "2".equals(this.self)) {
            showView = this.view.getParentView();
        }
        if (showView == null) {
            LOG.error("headPicAbandonUpdate_view_error--->{}", this.employeeId);
            return;
        }
        // On success both rejection hints are hidden and the picture is restored. On failure,
        // including a null result, the text from handleResultError is shown.
        if ((operationResult!=null) && operationResult.isSuccess()) {
            // 隐藏《审核不通过》外部提示
            showView.setVisible(Boolean.FALSE, "headtipspanel");
            showView.setVisible(Boolean.FALSE, "notpassvector");
            // 清空头像页面Cache 并 设置默认头像
            new PictureAuditSupport(this.getView(), this.self).restoreHeadPic();
        } else {
            String error = ApprovalBillSupport.handleResultError(operationResult);
            showView.showErrorNotification(error);
        }
    }

    /**
     * Copies the loaded employee into a fresh "hspm_employee_e" object and runs "saveatt" on it.
     * The options carry the file view variables, the cached picture map and the assignment
     * variables.
     */
    private void invokeEmployeeSaveAtt(DynamicObject employeeDy) {
        HRBaseServiceHelper empHelper = new HRBaseServiceHelper("hspm_employee_e");
        DynamicObject saveDy = empHelper.generateEmptyDynamicObject();
        HRDynamicObjectUtils.copy(employeeDy, saveDy);
        saveDy.set("id", this.employeeId);
        DynamicObject[] dys = {saveDy};
        OperateOption operateOption = OperateOption.create();
        // 设置文件视图的参数
        FileViewSupport.setOpVariableValue(this.view, operateOption, "hspm_employee_e", this.fileViewId);
        // 图片缓存
        Map<String, Map<String, String>> pictureKeyValueMap = new HashMap<>(4);
        // The picture map from "picture_cache_value" falls back to an empty map, so the option
        // variable is always valid JSON.
        String picStr = this.view.getPageCache().get("picture_cache_value");
        if (HRStringUtils.isNotEmpty(picStr)) {
            pictureKeyValueMap = SerializationUtils.fromJsonString(picStr, Map.class);
        }
        operateOption.setVariableValue("picture_cache_op_value", SerializationUtils.toJsonString(pictureKeyValueMap));
        // 任职
        DynamicObject assignment = PageCacheUtils.getHomePage(this.getView()).getModel().getDataEntity().getDynamicObject("assignment");
        ApprovalBillSupport.setOpVarByAss(assignment, operateOption);
        OperationResult operationResult = ApprovalBillSupport.doInvokeOperation("saveatt", dys, operateOption);
        // Success only tells the user the picture must pass audit. A null result shows a generic
        // failure text; any other failure shows the operation's errors.
        if ((operationResult!=null) && operationResult.isSuccess()) {
            this.view
                .showTipNotification(ResManager.loadKDString("修改后的头像需先提交审核，审核通过后方可生效。", "ManFileHeadMobilePlugin_4", "hr-hspm-formplugin", new Object[0]));
        } else {
            this.view
                .showErrorNotification(operationResult == null ? ResManager.loadKDString("头像修改失败。", "ManFileHeadMobilePlugin_11", "hr-hspm-formplugin",
                    new Object[0]) : ApprovalBillSupport.handleResultError(operationResult));
        }
    }

    /**
     * Returns true and stores "ocr_success" = "true" when OCR is switched off, when the new value
     * is the default picture path or empty, or when detection finds exactly one face. Any other
     * result shows an error, stores "false" and resets "headsculpture" to oldValue.
     */
    private boolean ocrValidPass(PropertyChangedArgs args) {
        Object newValue = args.getChangeSet()[0].getNewValue();
        Object oldValue = args.getChangeSet()[0].getOldValue();
        IFormView showTipView = this.view;
        // A failed check resets the field to oldValue. The loading mask goes to the parent view
        // when self is "2".
        if ("2".equals(this.self)) {
            showTipView = this.view.getParentView();
        }
        String errMsg = ResManager.loadKDString("人脸识别失败，无法修改头像。", "FileManageReformHeadPlugin_3", "hr-hspm-formplugin",
            new Object[0]);
        try {
            if (!HpfsParamUtil.isOpenOcr()) {
                this.view.getPageCache().put("ocr_success", "true");
                return true;
            }
            if ("/images/pc/emotion/default_person_82_82.png".equals(newValue) || HRStringUtils.isEmpty((String) newValue)) {
                this.view.getPageCache().put("ocr_success", "true");
                return true;
            }
            showTipView.showLoading(new LocaleString(ResManager.loadKDString("OCR人脸识别中，请稍候...", "FileManageReformHeadPlugin_4", "hr-hspm-formplugin",
                new Object[0])));
            AlgoResultData data = IHspmOcrService.getInstance().detectFaceImage(newValue.toString());
            // A null result, a nonzero error code or missing data all count as a failed detection.
            if (data == null || data.getErrorCode() != 0 || data.getData() == null) {
                this.view.showErrorNotification(errMsg);
                this.view.getPageCache().put("ocr_success", "false");
                this.view.getModel().setValue("headsculpture", oldValue);
                return false;
            }
            // The count is compared by its string form, so 0 or 2 faces both fail; a missing
            // "face_number" key throws and is caught below.
            if (!"1".equals(((Map) data.getData()).get("face_number").toString())) {
                this.view.showErrorNotification(
                    ResManager.loadKDString("图片必须包含单个人像。", "FileManageReformHeadPlugin_5", "hr-hspm-formplugin", new Object[0]));
                this.view.getPageCache().put("ocr_success", "false");
                this.view.getModel().setValue("headsculpture", oldValue);
                return false;
            }
        } catch (Exception exception) {
            LOG.error(errMsg, exception);
            this.view.showErrorNotification(errMsg);
            this.view.getPageCache().put("ocr_success", "false");
            this.view.getModel().setValue("headsculpture", oldValue);
            return false;
        }finally {
            // Runs on every path, including the early returns, so the loading mask opened above is
            // always hidden.
            showTipView.hideLoading();
        }
        this.view.getPageCache().put("ocr_success", "true");
        return true;
    }

    private void saveHeadPic(Object newValue, DynamicObject employeeDy, boolean isEmployee) {
        // A cleared picture (null value) is replaced by an avatar generated from the employee's
        // name before saving.
        if (newValue == null) {
            String personName = employeeDy.getString("name");
            newValue = BusinessUtils.createAvatar(personName);
            LOG.info("newValue is null ,createAvatar");
        }
        OperationResult operationResult = FileViewUtil.updateHeadPic(newValue, this.employeeId, isEmployee);
        LOG.info("updateHeadPic ->resultMap:{}", operationResult);
        if (operationResult.isSuccess()) {
            this.view.showSuccessNotification(ResManager.loadKDString("头像修改成功。", "ManFileHeadMobilePlugin_10", "hr-hspm-formplugin",
                new Object[0]));
        } else {
            // All error and validation messages from the result are joined with commas into one
            // notification.
            String errorMsg = operationResult.getAllErrorOrValidateInfo().stream().map(IOperateInfo::getMessage).collect(Collectors.joining(","));
            this.view.showErrorNotification(errorMsg);
        }
    }
    /**
     * Gets the value of embedRefNumAndParentMap.
     *
     * @return the value of embedRefNumAndParentMap
     */
    public Map<String, String> getEmbedRefNumAndParentMap() {
        return embedRefNumAndParentMap;
    }

    /**
     * Sets embedRefNumAndParentMap.
     *
     * @param embedRefNumAndParentMap embedRefNumAndParentMap
     */
    public void setEmbedRefNumAndParentMap(Map<String, String> embedRefNumAndParentMap) {
        // Must be set to a non-null map before setEmbedFormCache when a constructor without maps
        // was used, because that method fills this map in place.
        this.embedRefNumAndParentMap = embedRefNumAndParentMap;
    }

    /**
     * Gets the value of embedAndParentMap.
     *
     * @return the value of embedAndParentMap
     */
    public Map<String, String> getEmbedAndParentMap() {
        return embedAndParentMap;
    }

    /**
     * Sets embedAndParentMap.
     *
     * @param embedAndParentMap embedAndParentMap
     */
    public void setEmbedAndParentMap(Map<String, String> embedAndParentMap) {
        // Same rule as the other map: setEmbedFormCache and setEmbedAndParentRel put entries into
        // it directly.
        this.embedAndParentMap = embedAndParentMap;
    }

    /**
     * 文件视图id
     *
     * @return 文件视图id
     */
    public long getFileViewId() {
        return fileViewId;
    }

    /**
     * 文件视图id
     *
     * @param fileViewId 文件视图id
     */
    public void setFileViewId(long fileViewId) {
        // A zero id makes dealFileViewDetail return without doing anything.
        this.fileViewId = fileViewId;
    }

    /**
     * Gets the value of self.
     *
     * @return self
     */
    public String getSelf() {
        return self;
    }

    /**
     * Sets self.
     *
     * @param self self
     */
    public void setSelf(String self) {
        // The code compares self against "0", "1" and "2"; null behaves like any value other than
        // "0".
        this.self = self;
    }


    /**
     * Gets the value of view.
     *
     * @return the value of view
     */
    public IFormView getView() {
        return view;
    }

    /**
     * Sets view.
     *
     * @param view view
     */
    public void setView(IFormView view) {
        this.view = view;
    }

    /**
     * Get the employeeId
     *
     * @return employeeId employeeId
     */
    public long getEmployeeId() {
        return employeeId;
    }

    /**
     * Sets the employeeId property
     *
     * @param employeeId employeeId
     */
    public void setEmployeeId(long employeeId) {
        // Used as both the person and the data id in audit lookups, and as the target of picture
        // saves and abandon.
        this.employeeId = employeeId;
    }
}
