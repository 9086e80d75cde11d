/*
 * Background task of the batch attachment import page: stores each row of the page's attachment grid as a managed
 * attachment (hspm_attachmentmanage) of its person and attachment type; a row without a person, a type or a file
 * fails. The import record (hspm_attachmentrecord) is saved as running when the task starts, so that a stop can
 * close it, and is completed with an entry per row at the end. The hspm app cache gets, under keys ending in the
 * page id, the record id, each file url's status ("1" imported, "2" failed) and the counts, as json.
 */
package kd.hr.hspm.business.application.task.attachment;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.mvc.SessionManager;
import kd.bos.schedule.executor.AbstractTask;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.cache.HRAppCache;
import kd.hr.hbp.common.cache.IHRAppCache;
import kd.hr.hspm.business.util.attachment.AttachmentUtil;
import kd.hr.hspm.common.entity.attachment.AttachmentRecordInfo;
import kd.hr.hspm.common.enums.attachment.AttachmentRecordLogTypeEnum;
import kd.hr.hspm.common.enums.attachment.AttachmentRecordStatusEnum;

/**
 * Reads its rows from the live view of the page whose id comes in the task params.
 */
public class AttachmentBatchImportTask extends AbstractTask {

    /**
     * These codes go both into each record entry and into the per-url status map.
     */
    private static final String SUCCESS = "1";
    private static final String FAIL = "2";

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> params) {
        IHRAppCache cache = HRAppCache.get("hspm");
        String pageId = (String) params.get("pageId");
        // Overwrites any stop flag left under this page id by an earlier run.
        cache.put("taskStop_" + pageId, String.valueOf(false));
        DynamicObjectCollection rows = SessionManager.getCurrent().getView(pageId).getModel()
                .getEntryEntity("attachmententity");
        Date start = new Date();
        // Saved up front as running, with zero counts and no entries; finishBatchRecord later
        // completes the same record through this id.
        String recordId = AttachmentUtil.saveAttachmentRecord(new AttachmentRecordInfo(0, 0, AttachmentRecordStatusEnum.RUNNING.getCode(),
                start, null, AttachmentRecordLogTypeEnum.IMPORT.getCode(), new ArrayList<>()));
        // Published before the loop starts, so the page can reach the record while rows are still
        // being stored.
        cache.put("attachmentimportid_" + pageId, recordId);
        HRBaseServiceHelper manageHelper = new HRBaseServiceHelper("hspm_attachmentmanage");
        // Keeps urls in grid order. A url on two rows keeps one key, and the later row's status
        // wins.
        Map<String, String> importResultMap = new LinkedHashMap<>();
        List<Map<String, Object>> entries = new ArrayList<>();
        int successCount = 0;
        boolean stopped = false;
        // Checked before each row. After a stop, rows from i onward get no entry and do not count
        // as failed.
        for (int i = 0; i < rows.size(); i++) {
            if (isStop()) {
                stopped = true;
                break;
            }
            DynamicObject row = rows.get(i);
            // The percentage comes from rows done so far: with 4 rows it reports 0, 25, 50, 75.
            // The loop body only runs when size > 0, so there is no division by zero.
            feedbackProgress(i * 100 / rows.size(), row.getString("attachmentname"), null);
            DynamicObjectCollection files = row.getDynamicObjectCollection("empattachment");
            // Only the first file of the row's file list is used.
            DynamicObject file = files.isEmpty() ? null : files.get(0).getDynamicObject("fbasedataid");
            String url = file == null ? null : file.getString("url");
            String reason = null;
            // Checked in this order, so a row missing both a person and a file is reported as
            // missing the person.
            if (row.getDynamicObject("employee") == null) {
                reason = ResManager.loadKDString("没有人员。", "AttachmentBatchImportTask_0", "hr-hspm-business");
            } else if (row.getDynamicObject("attachmenttype") == null) {
                reason = ResManager.loadKDString("没有附件分类。", "AttachmentBatchImportTask_1", "hr-hspm-business");
            } else if (StringUtils.isBlank(url)) {
                reason = ResManager.loadKDString("没有附件。", "AttachmentBatchImportTask_2", "hr-hspm-business");
            } else {
                DynamicObject attachment = new DynamicObject();
                attachment.set("employee", row.getDynamicObject("employee"));
                attachment.set("attachtype", row.getDynamicObject("attachmenttype"));
                // The attachment's admin org comes from the row's hrorg field.
                attachment.set("adminorg", row.getDynamicObject("hrorg"));
                attachment.set("assignment", row.getDynamicObject("assignment"));
                attachment.set("attachmentname", row.getString("attachmentname"));
                attachment.set("attachmentfield", file);
                // The updator is the user of the task's request context.
                attachment.set("attachmentupdator_id", requestContext.getCurrUserId());
                attachment.set("attachmentupdatetime", new Date());
                // Saved one row at a time, so rows stored before a stop stay stored.
                manageHelper.save(new DynamicObject[]{attachment});
                successCount++;
            }
            // A row without a url gets no status here, though it still gets a record entry below.
            if (url != null) {
                importResultMap.put(url, reason == null ? SUCCESS : FAIL);
            }
            Map<String, Object> entry = new HashMap<>();
            entry.put("employee", row.getDynamicObject("employee") == null ? null : row.getDynamicObject("employee").getPkValue());
            entry.put("attachmentname", row.getString("attachmentname"));
            entry.put("result", reason == null ? SUCCESS : FAIL);
            entry.put("reason", reason);
            entries.add(entry);
        }
        // Passes the stop flag and the success count to complete the record, and gets back the
        // counts map that is cached below.
        Map<String, Integer> importCountMap = AttachmentUtil.finishBatchRecord(recordId, start, stopped,
                AttachmentRecordLogTypeEnum.IMPORT.getCode(), successCount, entries);
        // Both maps are written only after the loop, so the page sees them only when the task
        // ends.
        cache.put("importResultMap_" + pageId, SerializationUtils.toJsonString(importResultMap));
        cache.put("importCountMap_" + pageId, SerializationUtils.toJsonString(importCountMap));
    }
}
