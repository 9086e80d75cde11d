/*
 * Backs a multi-step attachment batch-import form whose grid entity attachmententity holds one row
 * per named attachment. beforeUpload checks the selected file count against a configured limit and
 * cancels on the client when it fails; upload then hands the file URLs and names to a background
 * task with a progress dialog instead of processing them inline. When that dialog closes,
 * closedCallBack reads the task's results from the hspm application cache and merges them into the
 * grid through processValidAttachFiles. processValidAttachFiles saves a bd_attachment record per
 * file through attToAttachmentFile and getUid before linking it to a row. beforeDoOperation drives
 * the toolbar: download, preview, step navigation, single-row upload and the import record list.
 */
package kd.hr.hspm.formplugin.web.attachment;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kd.bos.attachment.util.AttachmentOpLogUtil;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Button;
import kd.bos.form.control.events.BeforeUploadEvent;
import kd.bos.form.control.events.UploadEvent;
import kd.bos.form.control.events.UploadListener;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.AttachmentEdit;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.mservice.attachment.AttachmentInfo;
import kd.bos.mservice.attachment.AttachmentOpType;
import kd.bos.mservice.attachment.AttachmentType;
import kd.bos.mservice.attachment.FieldType;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.bos.url.UrlService;
import kd.hr.hbp.common.cache.HRAppCache;
import kd.hr.hbp.common.cache.IHRAppCache;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.hr.hspm.business.application.task.attachment.AttachmentTask;
import kd.hr.hspm.business.util.attachment.AttachmentRecordUtils;
import kd.hr.hspm.business.util.attachment.AttachmentUtil;
import kd.hr.hspm.common.entity.attachment.AttachmentUploadFileNameAndAttTypeInfo;

/**
 * 导入 单据下附件
 *
 */
public final class AttachmentEntryGridFieldFormPlugin extends HRDataBaseEdit implements UploadListener {
    /**
     * Action id given to the task dialog's CloseCallBack; closedCallBack ignores any close event
     * that does not carry this id.
     */
    public static final String ACTION_ID = "taskcloseback";
    /**
     * Application cache whose hspm_Region_attachmentUploadFileNameAndAttTypeInfo and
     * hspm_Region_showTipInfo entries, each followed by "_" and this page's id, are read and
     * removed after the task dialog closes.
     */
    private static final IHRAppCache APP_CACHE = HRAppCache.get("hspm");
    /**
     * Rejects the whole selection in three cases: the configured limit is blank, it is not all
     * digits after trimming ("5a" fails, " 50 " passes), or the file count exceeds it. For
     * example, a limit of 50 with 60 files gives 60 > 50, so the upload is cancelled. BigDecimal
     * is used so a very long digit string cannot overflow during parsing.
     */
    @Override
    public void beforeUpload(BeforeUploadEvent evt) {
        UploadListener.super.beforeUpload(evt);
        List<Map<String, Object>> attachInfos = evt.getAttachInfos();
        int size = attachInfos.size();
            //  获取最大限制数量
            String maximumUploadLimitForBatchImport = AttachmentUtil.queryDevConfigBusinessValue("maximum_upload_limit_for_batch_import");
            boolean cancelUpload = false;
            String errorMessage = "";

            if (StringUtils.isBlank(maximumUploadLimitForBatchImport)) {
                // 空
                errorMessage = String.format(ResManager.loadKDString("批量导入最大上传限制配置值为空"
                        , "AttachmentEntryGridFieldFormPlugin_3", "hr-hspm-business"));
                cancelUpload = true;
            } else if (!maximumUploadLimitForBatchImport.trim().matches("^\\d+$")) {
                // 不是有效的数字
                errorMessage = MessageFormat.format(ResManager.loadKDString("请配置正确的上传数量值:{0}"
                        , "AttachmentEntryGridFieldFormPlugin_5", "hr-hspm-business"), maximumUploadLimitForBatchImport);
                cancelUpload = true;
            } else {
                // 合法数字 判断大小
                BigDecimal decimalValue = new BigDecimal(maximumUploadLimitForBatchImport.trim());
                if (BigDecimal.valueOf(size).compareTo(decimalValue) > 0) {
                    errorMessage = MessageFormat.format(ResManager.loadKDString("单次上传文件数量上限为{0}个，请分批选择后再次上传"
                            , "AttachmentEntryGridFieldFormPlugin_4", "hr-hspm-business"), decimalValue.toString());
                    cancelUpload = true;
                }
            }

            // Cancellation is signalled to the client as a beforeUploadResult action with status
            // 0. When the checks pass, no action is sent and the upload proceeds.
            if (cancelUpload) {
                getView().showTipNotification(errorMessage);
                Map<String, Integer> param = new HashMap<>(1);
                param.put("status", 0); // 0为取消
                this.getView().getService(IClientViewProxy.class).addAction("beforeUploadResult", param);
            }
        }


    /**
     * Attaches this plugin to the buttonap1 control so its beforeUpload, upload and afterUpload
     * callbacks are invoked for uploads started from that button.
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        Button uploadButton = getControl("buttonap1");
        uploadButton.addUploadListener(this);
    }

    /**
     * Packs the uploaded file URLs, the file names, the page id and the current attachmentrecordid
     * into params. It then dispatches AttachmentTask with AttachmentTaskClickPlugin as a
     * stoppable, non-background progress dialog tied back to this form by ACTION_ID.
     */
    @Override
    public void upload(UploadEvent evt) {
        Object[] urls = evt.getUrls();
        Object[] names = evt.getNames();
        IFormView view = getView();

        IDataModel model = getModel();
        String attachmentRecordId = model.getDataEntity().getString("attachmentrecordid");
        Map<String, Object> params = new HashMap<>();
        params.put("viewPageId", view.getPageId());
        params.put("urls", urls);
        params.put("names", names);
        params.put("attachmentrecordid", attachmentRecordId);
        CloseCallBack closeCallBack = new CloseCallBack(this, ACTION_ID);
        // 执行插件和任务
        String caption = ResManager.loadKDString("任务执行进度", "AttachmentEntryGridFieldFormPlugin_2", "hr-hspm-formplugin");
        boolean canBackground = false;
        boolean canStop = true;
        AttachmentUtil.dispatcher(view, params, closeCallBack, "hspm", AttachmentTask.class.getName(), AttachmentTaskClickPlugin.class.getName(), caption, canBackground, canStop);
        // Marks the event cancelled, so the files are handled only through the dispatched task.
        evt.setCancel(true);

    }

    /**
     * 上传文件任务关闭后的回调方法
     *
     * @param e 关闭回调事件
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent e) {
        super.closedCallBack(e);
        String actionId = e.getActionId();
        // A null returnData means the dialog closed without a result, and nothing in the model is
        // touched.
        if (ACTION_ID.equals(actionId)) {
            Map<String, Object> returnData = (Map<String, Object>) e.getReturnData();
            if (returnData == null) {
                return;
            }
            // 任务返回信息
            TaskInfo taskInfo = SerializationUtils.fromJsonString(String.valueOf(returnData.get("taskinfo")), TaskInfo.class);
            IFormView view = getView();
            IDataModel model = this.getModel();

            // The cache holds one JSON string per processed file. If the entry is absent, the
            // method returns before any model change or operation log.
            List<String> infoList = APP_CACHE.get("hspm_Region_attachmentUploadFileNameAndAttTypeInfo_" + view.getPageId(), List.class);
            // 上传文件传上的名称附件类型，全路径名称等信息
            List<AttachmentUploadFileNameAndAttTypeInfo> attInfoList = new ArrayList<>(10);
            if (infoList == null) {
                return;
            }

            for (String infoJson : infoList) {
                AttachmentUploadFileNameAndAttTypeInfo attInfo = SerializationUtils.fromJsonString(infoJson, AttachmentUploadFileNameAndAttTypeInfo.class);
                attInfoList.add(attInfo);
            }
            Map<String, Object> tipInfo = APP_CACHE.get("hspm_Region_showTipInfo_" + view.getPageId(), Map.class);
            APP_CACHE.remove("hspm_Region_attachmentUploadFileNameAndAttTypeInfo_" + view.getPageId());
            APP_CACHE.remove("hspm_Region_showTipInfo_" + view.getPageId());
            // The summary appears only when both counts are cached and the task reports that it
            // can no longer be stopped.
            if (tipInfo != null && tipInfo.get("successCount") != null && tipInfo.get("failCount") != null && !taskInfo.getCanStop()) {
                String tips = String.format(ResManager.loadKDString("上传完成,成功%1$s条,失败%2$s条", "AttachmentEntryGridFieldFormPlugin_0", "hr-hspm-formplugin"), tipInfo.get("successCount"), tipInfo.get("failCount"));
                String tipTitle = ResManager.loadKDString("上传结果", "AttachmentEntryGridFieldFormPlugin_1", "hr-hspm-formplugin");
                view.showConfirm(tipTitle, tips, "", MessageBoxOptions.OK, ConfirmTypes.Default, null, null, null);


                // Any failure turns on iserrorreport and stores the cached record id in
                // attachmentrecordid, which the openlist operation later uses to filter the record
                // list. For example, 3 successes with 1 failure sets both fields, while 4
                // successes with 0 failures leaves them unchanged.
                Integer failCount = (Integer) tipInfo.get("failCount");
                if (failCount != 0) {
                    // 下载导入失败按钮可见
                    model.setValue("iserrorreport", true);
                    model.setValue("attachmentrecordid", tipInfo.get("attachmentrecordid"));

                }
            }

            // 处理字段赋值等
            processValidAttachFiles(attInfoList);

            view.updateView("attachmententity");

            // An upload log entry is written for every cached file that has a URL; files with an
            // empty URL are left out of the log.
            if (!attInfoList.isEmpty()) {
                List<AttachmentInfo> resultList = new ArrayList<>(10);
                for (AttachmentUploadFileNameAndAttTypeInfo typeInfo : attInfoList) {
                    String fileUrl = typeInfo.getFileUrl();
                    if (StringUtils.isEmpty(fileUrl)) {
                        continue;
                    }
                    resultList.add(AttachmentOpLogUtil.packageAttachmentInfo(view, "", FieldType.Button, AttachmentType.attachmenturl, fileUrl));
                }
                // 记录附件上传操作
                AttachmentRecordUtils.doFileOperationRecord(resultList, AttachmentOpType.Upload);
            }
        }
    }

    /**
     * Shows the event's cancel message as a success notification, then refreshes the whole view.
     */
    @Override
    public void afterUpload(final UploadEvent evt) {
        String cancelMsg = evt.getCancelMsg();
        IFormView view = getView();
        view.showSuccessNotification(cancelMsg);
        view.updateView();
    }

    @Override
    public void beforeClosed(BeforeClosedEvent beforeClosedEvent) {
        // The data-change check is switched off before calling super, so closing the form does not
        // prompt about grid rows that were added by the import.
        beforeClosedEvent.setCheckDataChange(false);
        super.beforeClosed(beforeClosedEvent);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        int currentRow = this.getModel().getEntryCurrentRowIndex("attachmententity");
        Tab tabContainer = this.getView().getControl("tabap");
        String operateKey = formOperate.getOperateKey();
        String url = "";
        if ("download".equals(operateKey) || "view".equals(operateKey)) {
            url = getUrl(currentRow);
            if (StringUtils.isEmpty(url)) {
                this.getView().showTipNotification(ResManager.loadKDString("请选择有附件的行。", "AttachmentEntryGridFieldFormPlugin_6", "hr-hspm-formplugin"));
                return;
            }
        }
        switch (formOperate.getOperateKey()) {
            case "download":
                String attachmentFullUrl = UrlService.getAttachmentFullUrl(url);
                this.getView().download(attachmentFullUrl);
                break;
            case "view":
                //  附件预览
                String attachmentPreviewUrl = UrlService.getAttachmentPreviewUrl(url);
                String attachmentName = (String) this.getModel().getValue("attachmentname");
                String fileExt = AttachmentUtil.getFileExtension(attachmentName);
                List<String> previewExtensions = Arrays.asList("pdf", "png", "jpg", "jpeg");
                if (previewExtensions.contains(fileExt)) {
                    this.getView().openUrl(attachmentPreviewUrl);
                } else {
                    this.getView().showTipNotification(ResManager.loadKDString("该附件格式不支持预览", "AttachmentViewPreviewAndDownListPlugin_0", "hr-hspm-formplugin"));
                }

                break;
            // Both checks run before any tip is shown, so a missing naming rule and a missing
            // import type are reported together in one message. Only an empty message advances to
            // thirdstep and sets isselct to 2; "last" goes back to firststep and sets it to 1.
            case "next":
                DynamicObject entity = this.getModel().getDataEntity();
                DynamicObject attachmentNameRule = entity.getDynamicObject("attachmentnamerule");
                String importType = entity.getString("importtype");
                String message = "";
                if (attachmentNameRule == null) {
                    message += ResManager.loadKDString("选择命名规则。",
                            "AttachmentViewPreviewAndDownListPlugin_1", "hr-hspm-formplugin");
                }
                if (importType == null) {
                    message += ResManager.loadKDString("选择导入类型。",
                            "AttachmentViewPreviewAndDownListPlugin_2", "hr-hspm-formplugin");
                }
                if (HRStringUtils.isEmpty(message)) {
                    tabContainer.activeTab("thirdstep");
                    getModel().setValue("isselct", 2);
                } else {
                    getView().showTipNotification(message);
                }
                break;
            case "last":
                tabContainer.activeTab("firststep");
                getModel().setValue("isselct", 1);
                break;
            case "upload":
                // Opens the attachment field's entry upload view for the current grid row.
                AttachmentEdit attEdit = this.getControl("empattachment");
                attEdit.openEntryUploadView(currentRow, false);
                break;
            case "openlist":
                // Both ids are parsed with Long.valueOf, so they must be numeric when they are not
                // blank. Blank ids are skipped. With neither id set, the modal
                // hspm_attachmentrecord list opens with no id filter.
                String attachmentrecordid = (String) this.getModel().getValue("attachmentrecordid");
                String attachmentimportid = (String) this.getModel().getValue("attachmentimportid");
                List<Long> idList = new ArrayList<>();
                if (!StringUtils.isBlank(attachmentrecordid)) {
                    idList.add(Long.valueOf(attachmentrecordid));
                }
                if (!StringUtils.isBlank(attachmentimportid)) {
                    idList.add(Long.valueOf(attachmentimportid));

                }
                ListShowParameter listShowParameter = new ListShowParameter();
                listShowParameter.setBillFormId("hspm_attachmentrecord");
                OpenStyle openStyle = listShowParameter.getOpenStyle();
                openStyle.setShowType(ShowType.Modal);
                if (idList.size() > 0) {
                    QFilter qFilter = new QFilter("id", "in", idList);
                    listShowParameter.getListFilterParameter().setFilter(qFilter);
                }
                this.getView().showForm(listShowParameter);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the URL of the first attachment in the given row's empattachment collection, read
     * through its fbasedataid base data. Any further attachments in that row are ignored; no row
     * selected, or a row without an attachment, gives null.
     */
    private String getUrl(int currentRow) {
        DynamicObjectCollection attachmentfield = currentRow < 0 ? null : (DynamicObjectCollection) this.getModel().getValue("empattachment", currentRow);
        if (attachmentfield == null || attachmentfield.isEmpty()) {
            return null;
        }
        DynamicObject dynamicObject = attachmentfield.get(0);
        DynamicObject fbasedataid = dynamicObject.getDynamicObject("fbasedataid");
        return fbasedataid.getString("url");
    }

    /**
     * 处理有效的附件新增或者且附件名称相同的
     *
     * @param info 有效的附件文件
     */
    private void processValidAttachFiles(List<AttachmentUploadFileNameAndAttTypeInfo> info) {


        // Each file gets a newly saved bd_attachment record, even when its name matches an
        // existing row. The match is an exact, case-sensitive comparison against attachmentname,
        // and only the first matching row is used because of the break. A matched row has its
        // attachments replaced by the new one and its combofield cleared. An unmatched file
        // becomes a new row carrying the employee, organisation, assignment, position relation,
        // attachment type and the current naming rule.
        for (AttachmentUploadFileNameAndAttTypeInfo attInfo : info) {
            String fileUrl = attInfo.getFileUrl();

            String fileName = attInfo.getFileName();
            String fileNameExtension = attInfo.getFileNameExtension();

            FileService fileService = FileServiceFactory.getAttachmentFileService();
            // 文件大小
            long fileSize = fileService.getFileSize(fileUrl);
            DynamicObjectCollection attEntityColl = this.getModel().getDataEntity(true).getDynamicObjectCollection("attachmententity");
            // 重新添加附件关联
            DynamicObject fileObj = attToAttachmentFile(fileName, fileNameExtension, fileSize, fileUrl);
            boolean isFileNameCheckPassed = false;
            for (DynamicObject entry : attEntityColl) {
                String existingName = entry.getString("attachmentname");
                if (existingName.equals(fileName)) {   // 校验附件名称是否一致
                    DynamicObjectCollection empAttColl = entry.getDynamicObjectCollection("empattachment");
                    // 先清除，再新增
                    empAttColl.clear();
                    DynamicObject empAtt = empAttColl.addNew();
                    empAtt.set("fbasedataid_id", fileObj.getPkValue());
                    isFileNameCheckPassed = true;
                    entry.set("combofield", null); // 清空combofield
                    break;
                }
            }
            if (!isFileNameCheckPassed) {
                DynamicObject attEntity = attEntityColl.addNew();
                attEntity.set("employee_id", attInfo.getEmpId());
                attEntity.set("hrorg_id", attInfo.getAdminOrgId());
                attEntity.set("attachmentname", fileName);
                attEntity.set("assignment_id", attInfo.getAssignmentId());
                attEntity.set("empposorgrel_id", attInfo.getEmpPosorgrelId());
                attEntity.set("attachmenttype_id", attInfo.getAttTypeId());
                attEntity.set("attachmentruleentity", getModel().getValue("attachmentnamerule"));
                DynamicObjectCollection empAttColl = attEntity.getDynamicObjectCollection("empattachment");
                DynamicObject empAtt = empAttColl.addNew();
                empAtt.set("fbasedataid_id", fileObj.getPkValue());
            }
        }
        // 重新加载引用的基础资料
        DynamicObject dataEntity = this.getModel().getDataEntity(true);
        BusinessDataServiceHelper.loadRefence(new Object[]{dataEntity}, dataEntity.getDataEntityType());

    }

    /**
     * Builds and immediately saves a bd_attachment record with a freshly generated long id, a
     * random UUID number, status "B", tempfile set to 1, create and modify times in epoch
     * milliseconds, the current user as creator, and an empty pageid. Callers link the returned
     * object to grid rows through its primary key.
     */
    public static DynamicObject attToAttachmentFile(String fileName, String fileType, Long fileSize, String url) {
        DynamicObject attObj = BusinessDataServiceHelper.newDynamicObject("bd_attachment");
        attObj.set("name", fileName);
        attObj.set("size", fileSize);
        // getUid already starts with "rc-upload-", so the stored uid carries that prefix twice,
        // for example rc-upload-rc-upload-<millis>-<n>.
        attObj.set("uid", "rc-upload-" + getUid());
        attObj.set("url", url);
        attObj.set("type", fileType);
        attObj.set("tempfile", 1);
        ORM orm = ORM.create();
        long id = orm.genLongId("bd_attachment");
        attObj.set("id", id);
        attObj.set("pageid", "");
        attObj.set("number", UUID.randomUUID().toString());
        attObj.set("status", "B");
        Date now = new Date();
        attObj.set("modifytime", now.getTime());
        attObj.set("createtime", now.getTime());
        attObj.set("creator", UserServiceHelper.getCurrentUserId());
        SaveServiceHelper.save(new DynamicObject[]{attObj});
        return attObj;
    }

    /**
     * Produces "rc-upload-", then the current time in milliseconds, a hyphen, and a number derived
     * from a random int. The loop keeps drawing until the random value is non-negative; the loop
     * body is empty because the for header does all the work.
     */
    public static StringBuilder getUid() {
        StringBuilder uid = new StringBuilder("rc-upload-");
        uid.append(new Date().getTime());
        uid.append("-");
        SecureRandom random = new SecureRandom();
        int randomInt;
        // 取一个非负随机数
        for (randomInt = random.nextInt(); randomInt < 0; randomInt = random.nextInt()) {
        }

        // For example, a random value of 5 gives 1 + 50 = 51; a long keeps large values from
        // overflowing.
        long index = 1L + randomInt * 10L;
        uid.append(index);
        return uid;
    }

}
