/*
 * What an attachment import or export record (hspm_attachmentrecord) is saved with: its counts, status, start and
 * end, kind, and one entry per attachment or person handled (keys "employee" (id), "attachmentname", "result",
 * "reason"); with an id it adds to the record of that id.
 */
package kd.hr.hspm.common.entity.attachment;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class AttachmentRecordInfo {

    private String id;
    private final int successCount;
    private final int failCount;
    private final String status;
    private final Date startTime;
    private final Date endTime;
    private final String logType;
    private final List<Map<String, Object>> entries;

    public AttachmentRecordInfo(int successCount, int failCount, String status, Date startTime, Date endTime, String logType,
            List<Map<String, Object>> entries) {
        this.successCount = successCount;
        this.failCount = failCount;
        this.status = status;
        this.startTime = startTime;
        this.endTime = endTime;
        this.logType = logType;
        this.entries = entries;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getSuccessCount() {
        return successCount;
    }

    public int getFailCount() {
        return failCount;
    }

    public String getStatus() {
        return status;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public String getLogType() {
        return logType;
    }

    public List<Map<String, Object>> getEntries() {
        return entries;
    }
}
