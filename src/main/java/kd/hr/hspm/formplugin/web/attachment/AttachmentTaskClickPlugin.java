/*
 * Handles a click on the background task notice of the attachment job. It queries the task and
 * then does one of three things: clears a finished task and shows a message, warns when the view
 * that launched the task has closed, or opens the progress form modally on that launching view. In
 * the last case it passes the serialized job info and the task id, so the progress form resumes
 * polling the running task. The recorded progress page id keeps repeated clicks from opening a
 * second progress form.
 */
package kd.hr.hspm.formplugin.web.attachment;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.form.AbstractTaskClick;
import kd.bos.schedule.form.event.ClickEventArgs;

/**
 * @Description 附档进度
 */
public final class AttachmentTaskClickPlugin extends AbstractTaskClick {
    /**
     * 单击任务提示时，若任务未结束且启动页面仍在，则打开进度界面
     */
    @Override
    public void click(ClickEventArgs e) {
        super.click(e);
        TaskInfo taskInfo = this.queryTask();
        IFormView parentView = this.getParentView();
        // setClearTask removes the notice for a finished task.
        if (taskInfo.isTaskEnd()) {
            // 如果任务已经结束，则不需要展示进度界面
            e.setClearTask(true);
            this.getMainView().showMessage(ResManager.loadKDString("任务已经结束，可以在此处打开结果查看界面", "AttachmentTaskClickPlugin_0", "hr-hspm-formplugin", new Object[0]));
        } else if (parentView == null) {
            // 如果启动任务的页面已经关闭，则需要提示
            this.getMainView().showMessage(ResManager.loadKDString("启动任务的页面已经关闭，不能再打开进度界面", "AttachmentTaskClickPlugin_1", "hr-hspm-formplugin", new Object[0]));
        } else {
            // Only one progress form per task; the page id recorded below is what this check looks
            // at.
            if (!this.isExistProgressForm()) {
                FormShowParameter showParameter = new FormShowParameter();
                showParameter.setFormId("hspm_attachmnetuploadtask");
                showParameter.getOpenStyle().setShowType(ShowType.Modal);
                if (!StringUtils.isBlank(this.getJobFormInfo().getCaption())) {
                    showParameter.setCaption(this.getJobFormInfo().getCaption());
                }
                showParameter.getCustomParams().put("ServiceAppId", this.getJobFormInfo().getJobInfo().getAppId());
                String jobInfoStr = SerializationUtils.toJsonString(this.getJobFormInfo());
                // The progress form reads this JSON back with SerializationUtils.fromJsonString
                // under the same key.
                showParameter.getCustomParams().put(AttachmentTaskProgressFormPlugin.CUS_T_PARAM_CLIENT_JOB_INFO, jobInfoStr);
                // Because a task id is present, the progress form polls this task and never
                // dispatches a new one.
                showParameter.getCustomParams().put(AttachmentTaskProgressFormPlugin.CUS_T_PARAM_TASK_ID, this.getTaskId());
                showParameter.setCloseCallBack(this.getJobFormInfo().getCloseCallBack());
                // The form is shown on the launching view, not the notice's view.
                parentView.showForm(showParameter);
                // The parent view's pending actions are sent through the main view so the client
                // receives the new form in this request.
                this.getMainView().sendFormAction(parentView);
                this.setProgressPageId(showParameter.getPageId());
            }
        }
    }
}
