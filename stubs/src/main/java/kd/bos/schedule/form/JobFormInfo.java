// Stand-in for the host platform's JobFormInfo: a job with the progress form that follows it: its caption, whether it may be stopped or sent to the background, the class told when its notice is clicked, and the opener's close callback, which travels as text (plug-in class and action id).
package kd.bos.schedule.form;

import com.alibaba.fastjson.annotation.JSONField;

import kd.bos.form.CloseCallBack;
import kd.bos.schedule.api.JobInfo;

public class JobFormInfo {

    private JobInfo jobInfo;
    private String caption;
    private boolean canStop;
    private boolean canBackground;
    private String clickClassName;
    private String callBackClassName;
    private String callBackActionId;

    public JobFormInfo() {
    }

    public JobFormInfo(JobInfo jobInfo) {
        this.jobInfo = jobInfo;
    }

    public JobInfo getJobInfo() {
        return jobInfo;
    }

    public void setJobInfo(JobInfo jobInfo) {
        this.jobInfo = jobInfo;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public boolean isCanStop() {
        return canStop;
    }

    public void setCanStop(boolean canStop) {
        this.canStop = canStop;
    }

    public boolean isCanBackground() {
        return canBackground;
    }

    public void setCanBackground(boolean canBackground) {
        this.canBackground = canBackground;
    }

    public String getClickClassName() {
        return clickClassName;
    }

    public void setClickClassName(String clickClassName) {
        this.clickClassName = clickClassName;
    }

    public String getCallBackClassName() {
        return callBackClassName;
    }

    public void setCallBackClassName(String callBackClassName) {
        this.callBackClassName = callBackClassName;
    }

    public String getCallBackActionId() {
        return callBackActionId;
    }

    public void setCallBackActionId(String callBackActionId) {
        this.callBackActionId = callBackActionId;
    }

    @JSONField(serialize = false, deserialize = false)
    public CloseCallBack getCloseCallBack() {
        return callBackClassName == null ? null : new CloseCallBack(callBackClassName, callBackActionId);
    }

    @JSONField(serialize = false, deserialize = false)
    public void setCloseCallBack(CloseCallBack closeCallBack) {
        Object plugin = closeCallBack.getPlugin();
        callBackClassName = plugin instanceof String ? (String) plugin : plugin.getClass().getName();
        callBackActionId = closeCallBack.getActionId();
    }
}
