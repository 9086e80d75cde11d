/*
 * Runs a batch attachment export from a form. The upload button starts a background export task
 * with a progress dialog. When that dialog closes, the callback reads the outcome from the shared
 * hspm app cache, under keys ending in this page's id, and takes one of two paths. If the task was stopped, its export record is marked
 * terminated and every entry row is reported as failed. If the task finished, the zip is
 * downloaded, the success and failure counts are shown, and an error report is flagged when
 * needed. The cache keys are removed only at the end of the finished path.
 */
package kd.hr.hspm.formplugin.web.attachment;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.hr.hbp.common.cache.HRAppCache;
import kd.hr.hbp.common.cache.IHRAppCache;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.hr.hspm.business.application.task.attachment.AttachmentBatchExportTask;
import kd.hr.hspm.business.util.attachment.AttachmentUtil;
import kd.hr.hspm.common.entity.attachment.AttachmentRecordInfo;
import kd.hr.hspm.common.enums.attachment.AttachmentRecordLogTypeEnum;
import kd.hr.hspm.common.enums.attachment.AttachmentRecordStatusEnum;

/**
 * 批量导出附件
 *
 */
public final class AttachmentBatchExportFormPlugin extends HRDataBaseEdit {

    @Override
    public void registerListener(EventObject e) {
        addClickListeners("btnupload");
    }

    @Override
    public void click(EventObject evt) {

        String key = ((Control) evt.getSource()).getKey();
        if ("btnupload".equals(key))
            dispatch();
    }

    /**
     * Passes this page's id as the only task parameter and registers the "taskcloseback" action,
     * so closing the progress dialog lands in closedCallBack; the two trailing true flags go to
     * AttachmentUtil.dispatcher unchanged.
     */
    private void dispatch() {
        IFormView view = this.getView();
        String pageId = view.getPageId();
        Map<String, Object> params = new HashMap<>();
        params.put("pageId", pageId);
        CloseCallBack closeCallBack = new CloseCallBack(this, "taskcloseback");
        AttachmentUtil.dispatcher(view, params, closeCallBack, "hspm", AttachmentBatchExportTask.class.getName(),
            AttachmentTaskClickPlugin.class.getName(),
            ResManager.loadKDString("任务执行进度", "AttachmentEntryGridFieldPlugin_2", "hr-hspm-formplugin", new Object[0]),
            true, true);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        String actionId = closedCallBackEvent.getActionId();
        if ("taskcloseback".equals(actionId)) {
            // The entry rows are read up front because the stop path reports their count as the
            // number of failures.
            DynamicObject dataEntity = getModel().getDataEntity(true);
            DynamicObjectCollection entry = dataEntity.getDynamicObjectCollection("attachmententity");
            IHRAppCache cache = HRAppCache.get("hspm");
            String pageId = getView().getPageId();
            // 获取任务停止标识
            String taskStopStr = cache.get("taskStop_" + pageId, String.class);
            // A missing or blank flag, or any text other than "true" (case-insensitive, as
            // Boolean.parseBoolean reads it), falls through to the normal completion path below.
            if (StringUtils.isNotBlank(taskStopStr)) {
                boolean taskStop = Boolean.parseBoolean(taskStopStr);
                // 如果停止任务
                if (taskStop) {
                    // 获取批量导出附件日志id
                    String attachmentExportId = cache.get("attachmentexportid_" + pageId, String.class);
                    // The id is written straight onto the data entity before the blank check, so a
                    // blank cached value is copied too.
                    dataEntity.set("attachmentexportid", attachmentExportId);
                    if (StringUtils.isNotBlank(attachmentExportId)) {
                        // 中断附件导出任务记录
                        AttachmentRecordInfo recordInfo = new AttachmentRecordInfo(0, 0,
                            AttachmentRecordStatusEnum.TERMINATED.getCode(), new Date(), new Date(),
                            AttachmentRecordLogTypeEnum.EXPORT.getCode(), new ArrayList<>());
                        recordInfo.setId(attachmentExportId);
                        AttachmentUtil.saveAttachmentRecord(recordInfo);
                        // 是否生成错误报告
                        boolean exportResult = true;
                        // The export result defaults to true when the cache holds nothing, so only
                        // an explicit "false" forces the error report.
                        String exportResultStr = cache.get("exportResult_" + pageId, String.class);
                        if (StringUtils.isNotBlank(exportResultStr)) {
                            exportResult = Boolean.parseBoolean(exportResultStr);
                        }
                        // A stopped task leaves no per-item counts here, so all entry rows count
                        // as failures: with 3 rows the dialog reads success 0, fail 3, and
                        // iserrorreport is set; with 0 rows it is set only if exportResult is
                        // false.
                        Integer successCount = 0;
                        Integer failCount = entry.size();
                        if (failCount > 0 || !exportResult) {
                            getModel().setValue("iserrorreport", true);
                        }
                        this.getView().showConfirm(
                            ResManager.loadKDString("导出结果", "AttachmentBatchExportFormPlugin_0", "hr-hspm-formplugin", new Object[0]),
                            String.format(ResManager.loadKDString("导出成功%1$s条失败%2$s条", "AttachmentBatchExportFormPlugin_1",
                                "hr-hspm-formplugin", new Object[0]), successCount, failCount),
                            MessageBoxOptions.OK);
                        // Returning here skips the download, the count dialog and the cache
                        // removal below.
                        return;
                    }
                }
            }
            // 获取文件下载url
            String zipTempUrl = cache.get("zipTempUrl_" + pageId, String.class);
            RequestContext requestContext = RequestContext.get();
            String clientFullContextPath = requestContext.getClientFullContextPath();
            // No download is offered when the task left no zip path; the cached path is appended
            // to the client context path with no separator added, so it must carry its own leading
            // separator.
            if (StringUtils.isNotBlank(zipTempUrl)) {
                String downUrl =
                    AttachmentViewPreviewAndDownListPlugin.getPreviewUrl(clientFullContextPath + zipTempUrl, "hspm_assignmentlist",
                        "hspm_batch_export", 0L, false);
                getView().download(downUrl);
            }
            boolean exportResult = true;
            String exportResultStr = cache.get("exportResult_" + pageId, String.class);
            if (StringUtils.isNotBlank(exportResultStr)) {
                exportResult = Boolean.parseBoolean(exportResultStr);
            }
            // 获取导出成功失败数量
            String exportCountMapStr = cache.get("exportCountMap_" + pageId, String.class);
            // The dialog and the error-report flag both depend on the count map; without it
            // neither appears. The flag is set when failures exceed zero or the export result is
            // false, so success 5, fail 0 with exportResult false still sets it.
            if (StringUtils.isNotBlank(exportCountMapStr)) {
                Map<String, Integer> exportCountMap = SerializationUtils.fromJsonString(exportCountMapStr, Map.class);
                Integer successCount = exportCountMap.get("successCount");
                Integer failCount = exportCountMap.get("failCount");
                if (failCount > 0 || !exportResult) {
                    getModel().setValue("iserrorreport", true);
                }
                this.getView().showConfirm(
                    ResManager.loadKDString("导出结果", "AttachmentBatchExportFormPlugin_0", "hr-hspm-formplugin", new Object[0]),
                    String.format(ResManager.loadKDString("导出成功%1$s条失败%2$s条", "AttachmentBatchExportFormPlugin_1",
                        "hr-hspm-formplugin", new Object[0]), successCount, failCount),
                    MessageBoxOptions.OK);
            }
            // Unlike the stop path, the id goes through the model and only when it is not blank.
            String attachmentExportId = cache.get("attachmentexportid_" + pageId, String.class);
            if (StringUtils.isNotBlank(attachmentExportId)) {
                getModel().setValue("attachmentexportid", attachmentExportId);
            }
            // 清除缓存信息
            cache.remove("taskStop_" + pageId);
            cache.remove("zipTempUrl_" + pageId);
            cache.remove("exportResult_" + pageId);
            cache.remove("exportCountMap_" + pageId);
            cache.remove("attachmentexportid_" + pageId);
        }
    }
}
