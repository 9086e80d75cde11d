// Stand-in for the host platform's AbstractTaskClick: told when a background task's notice is clicked; it knows the task, its job, the page that launched it (null once closed) and the main page.
package kd.bos.schedule.form;

import com.alibaba.fastjson.JSONObject;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.mvc.form.FormView;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.form.event.ClickEventArgs;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;

public abstract class AbstractTaskClick {

    private String taskId;
    private JobFormInfo jobFormInfo;
    private IFormView progressView;

    void init(String taskId, JobFormInfo jobFormInfo, IFormView progressView) {
        this.taskId = taskId;
        this.jobFormInfo = jobFormInfo;
        this.progressView = progressView;
    }

    public void click(ClickEventArgs e) {
    }

    public String getTaskId() {
        return taskId;
    }

    public JobFormInfo getJobFormInfo() {
        return jobFormInfo;
    }

    public TaskInfo queryTask() {
        return ScheduleServiceHelper.queryTask(taskId);
    }

    /** The page that launched the task, or null once it has closed. */
    public IFormView getParentView() {
        FormView parent = (FormView) progressView.getParentView();
        return parent == null || parent.closed ? null : parent;
    }

    /** The main page: what it shows is printed under "main". */
    public IFormView getMainView() {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("main");
        return new FormView(parameter, new JSONObject());
    }

    public boolean isExistProgressForm() {
        FormView progress = (FormView) progressView.getView(TaskClientProxy.getProgressPageId(taskId));
        return progress != null && !progress.closed;
    }

    public void setProgressPageId(String pageId) {
        TaskClientProxy.setProgressPageId(taskId, pageId);
    }
}
