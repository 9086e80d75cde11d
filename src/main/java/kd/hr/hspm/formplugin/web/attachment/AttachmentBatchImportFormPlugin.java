/*
 * Runs a batch attachment import from a form. The upload button starts a background import task
 * with a progress dialog. When that dialog closes, the callback reads the task outcome from the
 * shared hspm app cache, under keys ending in this page's id. A stopped task gets its import record marked terminated, and its counts
 * are shown if the task cached them. A finished task writes a per-attachment status into the
 * matching entry rows, logs an upload operation for each imported URL, refreshes the grid, shows
 * the counts and stores the import record id. Only the finished path removes the cached keys.
 */
package kd.hr.hspm.formplugin.web.attachment;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.attachment.util.AttachmentOpLogUtil;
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
import kd.bos.mservice.attachment.AttachmentInfo;
import kd.bos.mservice.attachment.AttachmentOpType;
import kd.bos.mservice.attachment.AttachmentType;
import kd.bos.mservice.attachment.FieldType;
import kd.hr.hbp.common.cache.HRAppCache;
import kd.hr.hbp.common.cache.IHRAppCache;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.hr.hspm.business.application.task.attachment.AttachmentBatchImportTask;
import kd.hr.hspm.business.util.attachment.AttachmentRecordUtils;
import kd.hr.hspm.business.util.attachment.AttachmentUtil;
import kd.hr.hspm.common.entity.attachment.AttachmentRecordInfo;
import kd.hr.hspm.common.enums.attachment.AttachmentRecordLogTypeEnum;
import kd.hr.hspm.common.enums.attachment.AttachmentRecordStatusEnum;

/**
 * 批量导入附件
 *
 */
public final class AttachmentBatchImportFormPlugin extends HRDataBaseEdit {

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
     * so closing the progress dialog reaches closedCallBack; the trailing flags go to
     * AttachmentUtil.dispatcher unchanged.
     */
    private void dispatch() {
        IFormView view = this.getView();
        String pageId = view.getPageId();
        Map<String, Object> params = new HashMap<>();
        params.put("pageId", pageId);
        CloseCallBack closeCallBack = new CloseCallBack(this, "taskcloseback");
        AttachmentUtil.dispatcher(view, params, closeCallBack, "hspm", AttachmentBatchImportTask.class.getName(),
            AttachmentTaskClickPlugin.class.getName(),
            ResManager.loadKDString("任务执行进度", "AttachmentEntryGridFieldPlugin_2", "hr-hspm-formplugin", new Object[0]),
            true, true);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        String actionId = closedCallBackEvent.getActionId();
        if ("taskcloseback".equals(actionId)) {
            // Collects one attachment-info item per imported URL for the upload operation log
            // written after the status loop.
            List<AttachmentInfo> resultList = new ArrayList<>(10);
            DynamicObject dataEntity = getModel().getDataEntity(true);
            DynamicObjectCollection entryCollection = dataEntity.getDynamicObjectCollection("attachmententity");
            IHRAppCache cache = HRAppCache.get("hspm");
            String pageId = getView().getPageId();
            // 获取任务停止标识
            String taskStopStr = cache.get("taskStop_" + pageId, String.class);
            // Only a flag reading "true" (case-insensitive) takes the stop path; anything else,
            // including blank, continues to the normal result handling.
            if (StringUtils.isNotBlank(taskStopStr)) {
                boolean taskStop = Boolean.parseBoolean(taskStopStr);
                // 如果停止任务
                if (taskStop) {
                    // 获取导入附件日志id
                    String attachmentImportId = cache.get("attachmentimportid_" + pageId, String.class);
                    // The cached id is set directly on the data entity even when blank, before the
                    // blank check.
                    dataEntity.set("attachmentimportid", attachmentImportId);
                    if (StringUtils.isNotBlank(attachmentImportId)) {
                        // 中断附件导入任务记录
                        AttachmentRecordInfo recordInfo = new AttachmentRecordInfo(0, 0,
                            AttachmentRecordStatusEnum.TERMINATED.getCode(), new Date(), new Date(),
                            AttachmentRecordLogTypeEnum.IMPORT.getCode(), new ArrayList<>());
                        recordInfo.setId(attachmentImportId);
                        AttachmentUtil.saveAttachmentRecord(recordInfo);
                        // 获取导入成功失败数量
                        String importCountMapStr = cache.get("importCountMap_" + pageId, String.class);
                        if (StringUtils.isNotBlank(importCountMapStr)) {
                            Map<String, Integer> importCountMap = SerializationUtils.fromJsonString(importCountMapStr, Map.class);
                            Integer successCount = importCountMap.get("successCount");
                            Integer failCount = importCountMap.get("failCount");
                            if (failCount > 0) {
                                getModel().setValue("iserrorreport", true);
                            }
                            this.getView().showConfirm(
                                ResManager.loadKDString("导入结果", "AttachmentBatchImportFormPlugin_0", "hr-hspm-formplugin", new Object[0]),
                                String.format(ResManager.loadKDString("导入成功%1$s条失败%2$s条", "AttachmentBatchImportFormPlugin_1",
                                    "hr-hspm-formplugin", new Object[0]), successCount, failCount),
                                MessageBoxOptions.OK);
                        }
                        // Returning here skips the status fill, the operation log, the grid
                        // refresh and the cache removal.
                        return;
                    }
                }
            }
            // The map is keyed by attachment URL, and each value is the status text copied into
            // that row's combofield.
            String importResultMapStr = cache.get("importResultMap_" + pageId, String.class);
            if (StringUtils.isNotBlank(importResultMapStr)) {
                Map<String, String> importResultMap = SerializationUtils.fromJsonString(importResultMapStr, Map.class);
                for (Map.Entry<String, String> mapEntry : importResultMap.entrySet()) {
                    String attUrl = mapEntry.getKey();
                    // Each URL becomes an attachment-info item built with an empty second
                    // argument, the Button field type and the URL attachment type, whether or not
                    // a matching row is found.
                    resultList.add(AttachmentOpLogUtil.packageAttachmentInfo(getView(), "", FieldType.Button,
                        AttachmentType.attachmenturl, attUrl));
                    // 根据附件路径，填充附件状态
                    entryCollection.stream()
                        .filter(entry -> attUrl
                            .equals(entry.getDynamicObjectCollection("empattachment").get(0)
                                .getDynamicObject("fbasedataid").getString("url")))
                        .findFirst().ifPresent(entry -> {
                        entry.set("combofield", mapEntry.getValue());
                    });
                }
            }

            // 保存附件记录
            AttachmentRecordUtils.doFileOperationRecord(resultList, AttachmentOpType.Upload);
            // The operation log is written even when resultList is empty. The grid is then
            // refreshed so the combofield values set on the entity rows appear on screen.
            getView().updateView("attachmententity");
            String importCountMapStr = cache.get("importCountMap_" + pageId, String.class);
            if (StringUtils.isNotBlank(importCountMapStr)) {
                Map<String, Integer> importCountMap = SerializationUtils.fromJsonString(importCountMapStr, Map.class);
                Integer successCount = importCountMap.get("successCount");
                Integer failCount = importCountMap.get("failCount");
                // The error report is flagged only by a failure count above zero; unlike export,
                // there is no separate result flag.
                if (failCount > 0) {
                    getModel().setValue("iserrorreport", true);
                }
                this.getView().showConfirm(
                    ResManager.loadKDString("导入结果", "AttachmentBatchImportFormPlugin_0", "hr-hspm-formplugin", new Object[0]),
                    String.format(ResManager.loadKDString("导入成功%1$s条失败%2$s条", "AttachmentBatchImportFormPlugin_1",
                        "hr-hspm-formplugin", new Object[0]), successCount, failCount),
                    MessageBoxOptions.OK);
            }
            // The id goes through the model only when it is not blank.
            String attachmentImportId = cache.get("attachmentimportid_" + pageId, String.class);
            if (StringUtils.isNotBlank(attachmentImportId)) {
                getModel().setValue("attachmentimportid", attachmentImportId);
            }
            // 清除缓存信息
            cache.remove("importResultMap_" + pageId);
            // Clears this run's result keys so a later callback does not read them again from the
            // shared cache.
            cache.remove("importCountMap_" + pageId);
            cache.remove("attachmentimportid_" + pageId);
        }
    }
}
