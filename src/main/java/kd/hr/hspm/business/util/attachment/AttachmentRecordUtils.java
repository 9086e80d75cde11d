/*
 * Records what was done with person attachments: one operation log row (hspm_attachmentoplog) per attachment, with
 * the form and record it came from, its url, the operation, the operator and the time.
 */
package kd.hr.hspm.business.util.attachment;

import java.util.Date;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mservice.attachment.AttachmentInfo;
import kd.bos.mservice.attachment.AttachmentOpType;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public final class AttachmentRecordUtils {

    private static final HRBaseServiceHelper OP_LOG_HELPER = new HRBaseServiceHelper("hspm_attachmentoplog");

    private AttachmentRecordUtils() {
    }

    /**
     * Logs an operation on each attachment; nothing when the list is empty.
     */
    public static void doFileOperationRecord(List<AttachmentInfo> attachmentInfos, AttachmentOpType opType) {
        Date now = new Date();
        DynamicObject[] logs = new DynamicObject[attachmentInfos.size()];
        for (int i = 0; i < logs.length; i++) {
            AttachmentInfo info = attachmentInfos.get(i);
            DynamicObject log = new DynamicObject();
            log.set("optype", opType.name());
            log.set("url", info.getUrl());
            log.set("formid", info.getFormId());
            log.set("pkid", info.getPkId());
            log.set("fieldtype", info.getFieldType() == null ? null : info.getFieldType().name());
            log.set("attachmenttype", info.getAttachmentType() == null ? null : info.getAttachmentType().name());
            log.set("operator_id", RequestContext.get().getCurrUserId());
            log.set("optime", now);
            logs[i] = log;
        }
        OP_LOG_HELPER.save(logs);
    }
}
