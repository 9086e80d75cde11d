/*
 * Drives the edit page of an education-experience record through three flows: a tip when the
 * record is marked as the highest degree, OCR on a newly added attachment, and a modal picker for
 * certificate attachments. The OCR uses the certificate type of the currently focused "expcert"
 * entry row. When the picker closes and AI collection is on, AI recognition runs over every
 * "expcert" row. registerListener must run first so that label clicks, toolbar item clicks and
 * attachment uploads reach this plugin. A successful save refreshes a parent list view, and the
 * page-cache flag "hidden_change_tip_pc" set to "1" suppresses the unsaved-change check on close.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.BeforeAttachmentUploadEvent;
import kd.bos.form.control.events.BeforeAttachmentUploadListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.AttachmentEdit;
import kd.bos.list.IListView;
import kd.bos.mvc.bill.BillView;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.hr.hspm.business.ServiceFactory;
import kd.hr.hspm.business.domain.airecognition.service.ICetAiRecognitionDomainService;
import kd.hr.hspm.business.util.CertAiRecognitionUtils;
import kd.hr.hspm.formplugin.web.infoclassify.pereduexpinfo.PereduexpinfoOcrHelper;
import kd.sdk.hr.hpfs.business.internal.utils.ObjectUtils;

/**
 * 档案管理云_教育经历 编辑页插件类。
 */
public final class FileManageLyEduExpPlugin extends HRDataBaseEdit implements BeforeAttachmentUploadListener {

    /**
     * Key of the label whose click is routed to click() to open the certificate attachment picker.
     */
    private static final String LABEL_HREFADDCERT = "hrefaddcert";
    private static final String TBMAIN_PEREDUEXPCERT = "tbmain_pereduexpcert";
    // 新增证件类型附件表单回调方法id.
    private static final String CHOOSEEDUATTACH_CLOSECALLBACK = "chooseEduattachCloseCallBack";
    /**
     * One helper per plugin instance, shared by beforeBindData (tip area setup) and
     * propertyChanged (filling fields from the OCR result).
     */
    private final PereduexpinfoOcrHelper pereduexpinfoOcrHelper = new PereduexpinfoOcrHelper();
    /**
     * Resolved once per plugin instance and used only in closedCallBack.
     */
    private final ICetAiRecognitionDomainService cetAiRecognitionDomainService =
            ServiceFactory.getService(ICetAiRecognitionDomainService.class);

    @Override
    public void registerListener(EventObject event) {
        super.registerListener(event);
        this.addItemClickListeners(TBMAIN_PEREDUEXPCERT);
        Label hrefaddcertLabel = this.getView().getControl(LABEL_HREFADDCERT);
        // Without this registration, clicking the label would never reach click().
        hrefaddcertLabel.addClickListener(this);
        // 附件字段注册上传监听
        AttachmentEdit attachmentEdit = this.getControl("attachmentfield");
        // Registering here makes beforeAttachmentUpload fire before every upload to
        // "attachmentfield".
        attachmentEdit.addBeforeUploadListener(this);
    }
    @Override
    public void beforeAttachmentUpload(BeforeAttachmentUploadEvent evt) {
        // 缓存附件控件所在页面的pageId
        AttachmentEdit attachmentEdit = (AttachmentEdit)evt.getSource();
        // The page id is taken from the view that owns the uploading control, and it is stored in
        // this view's page cache under "att_page_id", replacing any earlier value.
        String pageId = attachmentEdit.getView().getPageId();
        IPageCache pageCache = this.getView().getPageCache();
        pageCache.put("att_page_id", pageId);
    }

    @Override
    public void beforeBindData(EventObject event) {
        super.beforeBindData(event);
        // The cast requires this plugin to sit on a bill view and throws ClassCastException on any
        // other view type.
        BillView view = (BillView) this.getView();
        pereduexpinfoOcrHelper.initOcrTipsFlex(view);

    }
    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        super.propertyChanged(args);
        String key = args.getProperty().getName();
        // Only the first change-set entry is read, so when several rows change at once only one
        // new value drives the logic below.
        Object newValue = args.getChangeSet()[0].getNewValue();
        switch (key) {
            case "ishighestdegree":
                if (HRObjectUtils.isEmpty(newValue)) {
                    return;
                }
                // The unboxing cast requires the field value to be a Boolean, and only true shows
                // the tip.
                if ((boolean) newValue) {
                    getView().showTipNotification(ResManager.loadKDString("本教育经历将成为最高学历。", "FileManageLyEduExpPlugin_0", "hr-hspm-formplugin"));
                }
                break;
            default:
                break;
        }

        // 当前字段变化时不是附件字段则不走下面的业务
        if (!"attachmentfield".equals(key)) {
            return;
        }

        // Removing every attachment yields an empty collection, so OCR only ever runs while at
        // least one attachment remains.
        DynamicObjectCollection attachmentValue = (DynamicObjectCollection) newValue;
        if (attachmentValue == null || attachmentValue.isEmpty()) {
            return;
        }
        Object oldValue = args.getChangeSet()[0].getOldValue();
        DynamicObjectCollection attachmentsOld = (DynamicObjectCollection) oldValue;
        // With earlier attachments present, OCR only proceeds if some new fbasedataid id is absent
        // from the old list. For example, old [5] and new [5,7] leaves [7] and OCR runs, while a
        // deletion from [5,7] to [5] leaves [] and returns. With no earlier attachments, any
        // non-empty value goes straight to OCR.
        if (attachmentsOld != null && !attachmentsOld.isEmpty()) {
            // 如果从组件新增了附件执行ocr
            List<Long> collectOldIds = attachmentsOld.stream().filter(dy -> dy.getDynamicObject("fbasedataid") != null)
                    .map(dy -> dy.getDynamicObject("fbasedataid").getLong("id")).collect(Collectors.toList());
            List<Long> collectNewIds = attachmentValue.stream().filter(dy -> dy.getDynamicObject("fbasedataid") != null)
                    .map(dy -> dy.getDynamicObject("fbasedataid").getLong("id")).collect(Collectors.toList());
            collectNewIds.removeAll(collectOldIds);
            if (collectNewIds.size() == 0) {
                return;
            }
        }
        
        // The certificate type that steers OCR comes from whichever "expcert" row is current, not
        // from the row that holds the attachment.
        int entryCurrentRowIndex = this.getModel().getEntryCurrentRowIndex("expcert");
        long educerttypeId = this.getModel().getEntryRowEntity("expcert", entryCurrentRowIndex)
                .getLong("certtype.id");

        // 获取附件的url去执行ocr识别
        DynamicObject attachmentDy = attachmentValue.get(attachmentValue.size() - 1).getDynamicObject("fbasedataid");
        pereduexpinfoOcrHelper.setOCRValueNew(getView(), educerttypeId, attachmentDy.getString("url"));
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        // Only a successful "save" gets past this guard; other operations and failed saves leave
        // the parent untouched.
        if (!"save".equals(operateKey) || operationResult == null || !operationResult.isSuccess()) {
            return;
        }
        // 如果是从人员档案通用列表进入的，需要刷新人员档案通用列表
        IFormView parentView = this.getView().getParentView();
        if (parentView instanceof IListView) {
            ((IListView) parentView).refresh();
            // sendFormAction pushes the parent's queued refresh action to the client along with
            // this response.
            this.getView().sendFormAction(parentView);
        }
    }

    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        String hidStr = this.getPageCache().get("hidden_change_tip_pc");
        // The flag must be evaluated before super.beforeClosed so the base close handling already
        // sees the data-change check turned off.
        if ("1".equals(hidStr)) {
            e.setCheckDataChange(false);
        }
        super.beforeClosed(e);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control control = (Control)evt.getSource();
        String key = control.getKey();
        // 证件类型附件点击事件
        if (HRStringUtils.equals(LABEL_HREFADDCERT, key)) {
            // 获取当前已有附件的教育证件类型id
            Set<String> educerttypeIdSet = this.hasAttachmentEducerttypeIdSet();
            FormShowParameter showParameter = openEducerttypeAttachForm(educerttypeIdSet);
            this.getView().showForm(showParameter);
        }
    }

    /**
     * 获取当前页面所有已有附件的教育证件类型ID
     */
    private Set<String> hasAttachmentEducerttypeIdSet() {
        // Ids are kept as strings, empty ones are skipped, and the set collapses duplicates when
        // several rows share one type.
        Set<String> educerttypeIdSet = new HashSet(16);
        DynamicObjectCollection entry = this.getModel().getEntryEntity("expcert");
        if (entry != null && !entry.isEmpty()) {
            for(DynamicObject row : entry) {
                String certtypeId = row.getString("certtype.id");
                if (!ObjectUtils.isEmpty(certtypeId)) {
                    educerttypeIdSet.add(row.getString("certtype.id"));
                }
            }
        }
        return educerttypeIdSet;
    }

    /**
     * 打开弹出框表单
     * @param educerttypeIdSet 已上传附件的教育证件类型ID集合
     */
    public FormShowParameter openEducerttypeAttachForm(Set<String> educerttypeIdSet) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("hspm_neweduattach");
        // 把已有附件的教育证件类型ID传入弹出框
        showParameter.setCustomParam("hasAttachEducerttype", SerializationUtils.toJsonString(educerttypeIdSet));
        // This action id is how closedCallBack recognises that the picker, and not some other
        // form, has closed.
        showParameter.setCloseCallBack(new CloseCallBack(this,CHOOSEEDUATTACH_CLOSECALLBACK));
        showParameter.setHasRight(true);
        // 样式
        OpenStyle style = this.getOpenStyle();
        showParameter.setOpenStyle(style);
        return showParameter;
    }

    private OpenStyle getOpenStyle() {
        OpenStyle style = new OpenStyle();
        StyleCss cssValue = new StyleCss();
        // The picker always opens at a fixed 880 by 600 pixel size.
        cssValue.setWidth("880px");
        cssValue.setHeight("600px");
        style.setInlineStyleCss(cssValue);
        // 设置打开方式为模态.
        style.setShowType(ShowType.Modal);
        return style;
    }

    /**
     * 回调
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        // Closings with any other action id get only the base handling.
        if(CHOOSEEDUATTACH_CLOSECALLBACK.equals(actionId)){
            // 开启AI采集时才进行AI识别
            if (CertAiRecognitionUtils.enableHspmAICollect()) {
                // 根据证件分录的附件进行AI识别
                cetAiRecognitionDomainService.aiRecognitionByAttachmentField(this.getModel().getDataEntity(true)
                        .getDynamicObjectCollection("expcert"), this.getView());
            }
        }
    }
    
}
