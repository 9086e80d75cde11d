// Stand-in for the host platform's TaskInfo: the state of a dispatched task: status (RUNNING, COMPLETED, ABORTED, FAILED), progress and its text, and whether it may still be stopped.
package kd.bos.schedule.api;

public class TaskInfo {

    private String id;
    private String status;
    private int progress;
    private String desc;
    private String failureReason;
    private boolean canStop;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getFailureReason() {
        return failureReason;
    }

    public void setFailureReason(String failureReason) {
        this.failureReason = failureReason;
    }

    public boolean getCanStop() {
        return canStop;
    }

    public void setCanStop(boolean canStop) {
        this.canStop = canStop;
    }

    public boolean isTaskEnd() {
        return !"RUNNING".equals(status);
    }
}
