/*
 * Drives the modal progress form of the attachment background job. The job info arrives as JSON in
 * a custom parameter. The task id comes either from a custom parameter, when the task is already
 * running, or from the page cache after this form dispatches the job on its first progress tick.
 * Each progress tick queries the task and shows its progress capped at 99. Once the task ends,
 * complete runs on two ticks: the first marks the form finished and shows a closing message, the
 * second returns the result to the parent and closes. Close attempts are intercepted and turned
 * into stop or background confirmations, and confirmCallBack carries out the user's choice.
 */
package kd.hr.hspm.formplugin.web.attachment;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.ProgressBar;
import kd.bos.form.control.events.ProgressEvent;
import kd.bos.form.control.events.ProgresssListener;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.form.BackgroundTaskSubscriber;
import kd.bos.schedule.form.JobFormInfo;
import kd.bos.schedule.form.TaskClientProxy;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;
import kd.bos.threads.ThreadPools;
import kd.hr.hbp.common.cache.HRAppCache;
import kd.hr.hbp.common.cache.IHRAppCache;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

/**
 * @Description 附档进度页面
 */
public final class AttachmentTaskProgressFormPlugin extends HRDataBaseEdit implements ProgresssListener {
    /**
     * These keys must match the ones the opener puts into the custom parameters.
     */
    public static final String CUS_T_PARAM_CLIENT_JOB_INFO = "sch_clientjobinfo";
    public static final String CUS_T_PARAM_TASK_ID = "sch_taskid";
    private static final String CACHE_KEY_IS_START = "isstart";
    private static final String CACHE_KEY_IS_FINISHED = "isfinished";
    private static final String KEY_PROGRESSBAR = "progressbarap";
    private static final String KEY_LBL_PROGRESS = "lblprogress";
    private static final String KEY_STOP = "btnstop";
    private static final String KEY_MIN = "btnmin";
    private static final String CONFIRMACTIONID_STOP = "continue_stop";
    private static final String CONFIRMACTIONID_BACKGROUND = "continue_background";
    /**
     * Set only by closeForm, so that beforeClosed lets a programmatic close through; it is a
     * field, not page cache, so it lasts only for this plugin instance.
     */
    private boolean canClose = false;
    private JobFormInfo jobFormInfo;

    private JobInfo getJobInfo() {
        if (this.jobFormInfo == null) {
            this.jobFormInfo = this.getJobFormInfo();
        }

        return this.jobFormInfo == null ? null : this.jobFormInfo.getJobInfo();
    }

    /**
     * Deserializes lazily; a blank parameter returns null without caching anything, so the
     * parameter is read again on each call.
     */
    public JobFormInfo getJobFormInfo() {
        if (this.jobFormInfo == null) {
            String jobFormInfoStr = this.getView().getFormShowParameter().getCustomParam(CUS_T_PARAM_CLIENT_JOB_INFO);
            if (StringUtils.isBlank(jobFormInfoStr)) {
                return null;
            }

            this.jobFormInfo = SerializationUtils.fromJsonString(jobFormInfoStr, JobFormInfo.class);
        }

        return this.jobFormInfo;
    }

    public String getTaskId() {
        // The custom parameter wins over the page cache; the cache is only written by setTaskId
        // after this form dispatches the job itself.
        return this.getView().getFormShowParameter().getCustomParams().containsKey(CUS_T_PARAM_TASK_ID) ? this.getView().getFormShowParameter().getCustomParam(CUS_T_PARAM_TASK_ID) : this.getPageCache().get(CUS_T_PARAM_TASK_ID);
    }

    private void setTaskId(String taskId) {
        this.getPageCache().put(CUS_T_PARAM_TASK_ID, taskId);
    }

    public boolean isStart() {
        String start = this.getPageCache().get(CACHE_KEY_IS_START);
        // A missing or blank cache value reads as false; isFinished follows the same rule.
        return !StringUtils.isBlank(start) && Boolean.parseBoolean(start);
    }

    public void setStart(boolean start) {
        this.getPageCache().put(CACHE_KEY_IS_START, String.valueOf(start));
    }

    public boolean isFinished() {
        String finished = this.getPageCache().get(CACHE_KEY_IS_FINISHED);
        return !StringUtils.isBlank(finished) && Boolean.parseBoolean(finished);
    }

    private void setFinished(boolean finished) {
        this.getPageCache().put(CACHE_KEY_IS_FINISHED, String.valueOf(finished));
    }

    public void registerListener(EventObject e) {
        super.registerListener(e);
        ProgressBar bar = this.getView().getControl(KEY_PROGRESSBAR);
        bar.addProgressListener(this);
        this.addClickListeners(new String[]{KEY_STOP, KEY_MIN});
    }

    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        this.startBar();
        // Both buttons start hidden and are shown only once a task id exists, here or in
        // dispatchTask.
        this.getView().setVisible(Boolean.FALSE, new String[]{KEY_STOP, KEY_MIN});
        this.getView().setVisible(Boolean.FALSE, new String[]{"showexp"});
        String taskId = this.getTaskId();
        if (StringUtils.isBlank(taskId)) {
            this.setProgressDesc("");
        } else {
            TaskInfo taskInfo = ScheduleServiceHelper.queryTask(taskId);
            int progress = taskInfo.getProgress();
            // Capped at 99 so the bar never shows 100 before complete has handled the end; 100 is
            // set only in complete's closing branch.
            if (progress >= 100) {
                progress = 99;
            }

            ProgressBar bar = this.getView().getControl(KEY_PROGRESSBAR);
            bar.setPercent(progress);
            this.setProgressDesc(taskInfo.getDesc());
            this.setLabVal(taskInfo);
            JobFormInfo jobFormInfo = this.getJobFormInfo();
            if (jobFormInfo != null) {
                this.setButtonVisible(jobFormInfo);
            }
        }

    }

    public void click(EventObject e) {
        Control source = (Control)e.getSource();
        if (StringUtils.equals(source.getKey(), KEY_STOP)) {
            this.stop();
        } else if (StringUtils.equals(source.getKey(), KEY_MIN)) {
            this.tranBackground();
        }

    }

    /**
     * isStart is read before setStart(true), so only the very first tick without a task id
     * dispatches. Trace: first tick, start false, no task id, so dispatchTask runs; later ticks
     * see start true and poll the cached id. If dispatch left no id, later ticks do nothing.
     */
    public void onProgress(ProgressEvent e) {
        String taskId = this.getTaskId();
        boolean start = this.isStart();
        this.setStart(true);
        if (start || !StringUtils.isBlank(taskId)) {
            if (!StringUtils.isBlank(taskId)) {
                TaskInfo taskInfo = ScheduleServiceHelper.queryTask(taskId);
                if (taskInfo.isTaskEnd()) {
                    this.setLabVal(taskInfo);
                    // complete tracks its own progress across ticks through the isfinished flag.
                    this.complete(taskInfo, e);
                } else {
                    int progress = taskInfo.getProgress();
                    if (progress >= 100) {
                        progress = 99;
                    }

                    String desc = taskInfo.getDesc();
                    e.setProgress(progress);
                    this.setLabVal(taskInfo);
                    // A blank description keeps the previous text in the label.
                    if (StringUtils.isNotBlank(desc)) {
                        this.setProgressDesc(desc);
                    }
                }
            }
        } else {
            this.dispatchTask();
        }

    }

    public void beforeClosed(BeforeClosedEvent e) {
        super.beforeClosed(e);
        // Before the first progress tick nothing has started, so closing is always refused.
        if (!this.isStart()) {
            e.setCancel(true);
        } else if (!this.canClose && !this.isFinished()) {
            JobFormInfo jobFormInfo = this.getJobFormInfo();
            if (jobFormInfo != null) {
                String taskId = this.getTaskId();
                if (!StringUtils.isBlank(taskId)) {
                    if (jobFormInfo.isCanStop()) {
                        this.stop();
                        e.setCancel(true);
                    } else if (jobFormInfo.isCanBackground()) {
                        this.tranBackground();
                        e.setCancel(true);
                    } else {
                        // While a task runs that can neither stop nor go to the background, every
                        // close attempt is refused.
                        e.setCancel(true);
                    }
                }
            }
        }
    }

    public void confirmCallBack(MessageBoxClosedEvent evt) {
        // Any answer but Yes restarts the bar that stop or tranBackground paused; on Yes, the
        // callback id picks the action, and any id other than the background one stops the task.
        if (evt.getResult() != MessageBoxResult.Yes) {
            this.startBar();
        } else if (StringUtils.equals(evt.getCallBackId(), CONFIRMACTIONID_BACKGROUND)) {
            this.doTranBackground();
        } else {
            this.doStop();
        }

    }

    public void startBar() {
        ProgressBar bar = this.getView().getControl(KEY_PROGRESSBAR);
        bar.start();
    }

    public void stopBar() {
        ProgressBar bar = this.getView().getControl(KEY_PROGRESSBAR);
        bar.stop();
    }

    public void closeForm() {
        this.canClose = true;
        // Clears the progress page id recorded for the task, so a later click on the task notice
        // can open a new progress form.
        TaskClientProxy.setProgressPageId(this.getTaskId(), "");
        this.getView().close();
    }

    public void dispatchTask() {
        JobFormInfo jobFormInfo = this.getJobFormInfo();
        if (jobFormInfo != null) {
            // A blank app id on the job is filled from the service app id of this form's show
            // parameter before dispatch.
            if (StringUtils.isBlank(jobFormInfo.getJobInfo().getAppId())) {
                jobFormInfo.getJobInfo().setAppId(this.getView().getFormShowParameter().getServiceAppId());
            }

            String taskId = ScheduleServiceHelper.dispatch(jobFormInfo.getJobInfo());
            // The id goes into the page cache, so the following ticks poll this task instead of
            // dispatching again.
            this.setTaskId(taskId);
            this.setButtonVisible(jobFormInfo);
        }

    }

    public void complete(TaskInfo taskInfo, ProgressEvent e) {
        // Read before it is set. Trace for a completed task: on the first end tick isFinished is
        // false, so the message is shown and progress is set to 99; on the next tick it is true,
        // so the result is returned, progress goes to 100 and the form closes. A FAILED task only
        // shows the error and stops the bar, and never closes.
        boolean isFinished = this.isFinished();
        this.setFinished(true);
        if (StringUtils.equalsIgnoreCase("FAILED", taskInfo.getStatus())) {
            // isShowStackTrace decides between the full failure reason and a generic notification.
            if (isShowStackTrace()) {
                this.getView().showErrMessage(taskInfo.getFailureReason(), "");
            } else {
                String msg = ResManager.loadKDString("任务执行出错，详情请查阅日志", "AttachmentTaskProgressFormPlugin_1", "hr-hspm-formplugin", new Object[0]);
                this.getView().showErrorNotification(msg);
            }

            this.stopBar();
        } else if (!isFinished) {
            String msg;
            if (StringUtils.equalsIgnoreCase("ABORTED", taskInfo.getStatus())) {
                msg = ResManager.loadKDString("任务已终止", "AttachmentTaskProgressFormPlugin_2", "hr-hspm-formplugin", new Object[0]);
            } else {
                msg = ResManager.loadKDString("任务执行完毕", "AttachmentTaskProgressFormPlugin_3", "hr-hspm-formplugin", new Object[0]);
            }

            this.setProgressDesc(msg);
            e.setProgress(99);
            this.setLabVal(taskInfo);
        } else {
            this.returnResult(null);
            // Only a COMPLETED task returns data to the parent; an ABORTED one closes without
            // returning anything.
            if (StringUtils.equalsIgnoreCase("COMPLETED", taskInfo.getStatus())) {
                this.returnResult(taskInfo);
            }

            this.stopBar();
            e.setProgress(100);
            this.setLabVal(taskInfo);
            this.closeForm();
        }

    }

    public void setLabVal(TaskInfo taskInfo) {
        Label percentLabel = this.getControl("percent");
        // The label shows the raw progress, not the capped value, so it can read 100 while the bar
        // shows 99.
        percentLabel.setText(String.valueOf(taskInfo.getProgress()));
    }

    public void stop() {
        ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener(CONFIRMACTIONID_STOP, this);
        Map<Integer, String> btnNameMaps = new HashMap();
        // The Cancel button is relabelled to continue; a Cancel answer restarts the bar through
        // confirmCallBack.
        btnNameMaps.put(MessageBoxResult.Cancel.getValue(), ResManager.loadKDString("继续执行", "AttachmentTaskProgressFormPlugin_4", "hr-hspm-formplugin", new Object[0]));
        btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("终止执行", "AttachmentTaskProgressFormPlugin_5", "hr-hspm-formplugin", new Object[0]));
        MessageBoxOptions options = MessageBoxOptions.OKCancel;
        String msg = ResManager.loadKDString("任务还没有执行完毕，您是否确认要终止执行？", "AttachmentTaskProgressFormPlugin_6", "hr-hspm-formplugin", new Object[0]);
        this.getView().showConfirm(msg, "", options, ConfirmTypes.Default, confirmCallBacks, btnNameMaps);
        // The bar pauses while the dialog is open, so ticks stop polling until the user answers.
        this.stopBar();
    }

    public void doStop() {
        IHRAppCache cache = HRAppCache.get("hspm");
        String parentPageId = this.getView().getFormShowParameter().getParentPageId();
        // Before stopping the scheduled task, this removes the upload info entry of the page that
        // started it from the hspm app cache and sets that page's taskStop flag there.
        cache.remove("hspm_Region_attachmentUploadInfo_" + parentPageId);
        cache.put("taskStop_" + parentPageId, String.valueOf(true));
        this.stopBar();
        String taskId = this.getTaskId();
        if (!StringUtils.isBlank(taskId)) {
            ScheduleServiceHelper.stopTask(taskId);
            TaskClientProxy.suspend(this.getJobFormInfo(), taskId);
            this.closeForm();
        }

    }

    public void tranBackground() {
        ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener(CONFIRMACTIONID_BACKGROUND, this);
        Map<Integer, String> btnNameMaps = new HashMap();
        btnNameMaps.put(MessageBoxResult.Cancel.getValue(), ResManager.loadKDString("取消", "AttachmentTaskProgressFormPlugin_7", "hr-hspm-formplugin", new Object[0]));
        btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("后台执行", "AttachmentTaskProgressFormPlugin_8", "hr-hspm-formplugin", new Object[0]));
        MessageBoxOptions options = MessageBoxOptions.OKCancel;
        String msg = ResManager.loadKDString("任务还没有执行完毕，您是否确认要转入后台执行？", "AttachmentTaskProgressFormPlugin_9", "hr-hspm-formplugin", new Object[0]);
        this.getView().showConfirm(msg, "", options, ConfirmTypes.Default, confirmCallBacks, btnNameMaps);
        this.stopBar();
    }

    public void doTranBackground() {
        // closeForm runs first and sets canClose, so beforeClosed lets this close through while
        // the task keeps running on the server.
        this.closeForm();
        String taskId = this.getTaskId();
        if (!StringUtils.isBlank(taskId)) {
            TaskInfo taskInfo = ScheduleServiceHelper.queryTask(taskId);
            // A task is registered only once with the client proxy; the subscriber that follows it
            // runs once on a named thread pool.
            if (!TaskClientProxy.isExistTask(taskId)) {
                TaskClientProxy.addTask(this.getView(), Objects.requireNonNull(this.getJobFormInfo()), taskInfo);
                BackgroundTaskSubscriber subscriber = new BackgroundTaskSubscriber(RequestContext.get(), this.getJobFormInfo(), taskId);
                ThreadPools.executeOnce("BOSSchedule-task-background-monitor", subscriber);
            }
        }

    }

    public void setProgressDesc(String desc) {
        Label lblDesc = this.getControl(KEY_LBL_PROGRESS);
        lblDesc.setText(desc);
    }

    /**
     * Only ever shows buttons; afterBindData hides both first, so each one stays hidden unless the
     * job allows it.
     */
    public void setButtonVisible(JobFormInfo jobFormInfo) {
        if (jobFormInfo.isCanStop()) {
            this.getView().setVisible(Boolean.TRUE, new String[]{KEY_STOP});
        }

        if (jobFormInfo.isCanBackground()) {
            this.getView().setVisible(Boolean.TRUE, new String[]{KEY_MIN});
        }

    }

    private void returnResult(TaskInfo taskInfo) {
        Map<String, String> result = packageReturnResult(taskInfo);
        if (result != null) {
            this.getView().returnDataToParent(result);
        }

    }

    /**
     * Null input gives null, which returnResult skips; otherwise the map holds the task as JSON
     * under taskinfo and its end flag under taskend.
     */
    public static Map<String, String> packageReturnResult(TaskInfo taskInfo) {
        if (taskInfo == null) {
            return null;
        } else {
            Map<String, String> result = new HashMap();
            String taskInfoStr = SerializationUtils.toJsonString(taskInfo);
            result.put("taskinfo", taskInfoStr);
            result.put("taskend", String.valueOf(taskInfo.isTaskEnd()));
            return result;
        }
    }

    private static boolean isShowStackTrace() {
        String showStackTrace = System.getProperty("exception_showstacktrace");
        // A system property of exactly "true" wins; otherwise the cached public parameter
        // showstacktrace is cast to Boolean, and a missing or empty cache gives false.
        if ("true".equals(showStackTrace)) {
            return true;
        } else {
            Map<String, Object> cache = SystemParamServiceHelper.loadPublicParametersFromCache();
            if (cache != null && cache.size() > 0) {
                Object isShowStackTrace = cache.get("showstacktrace");
                if (isShowStackTrace != null) {
                    return (Boolean)isShowStackTrace;
                }
            }

            return false;
        }
    }
}
