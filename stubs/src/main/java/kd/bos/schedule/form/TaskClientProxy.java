// Stand-in for the host platform's TaskClientProxy: the client's background tasks: each with the progress form that sent it there and its job, and the page of the progress form open for it. Clicking the notice of the task sent there last tells its job's click class.
package kd.bos.schedule.form;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.form.IFormView;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.form.event.ClickEventArgs;

public final class TaskClientProxy {

    private static final Map<String, Object[]> TASKS = new LinkedHashMap<>();
    private static final Map<String, String> PROGRESS_PAGES = new LinkedHashMap<>();

    private TaskClientProxy() {
    }

    public static void addTask(IFormView view, JobFormInfo jobFormInfo, TaskInfo taskInfo) {
        TASKS.put(taskInfo.getId(), new Object[]{view, jobFormInfo});
        host.Runner.log("background: task " + taskInfo.getId() + " at " + taskInfo.getProgress());
    }

    public static boolean isExistTask(String taskId) {
        return TASKS.containsKey(taskId);
    }

    public static void setProgressPageId(String taskId, String pageId) {
        PROGRESS_PAGES.put(taskId, pageId);
    }

    public static void suspend(JobFormInfo jobFormInfo, String taskId) {
        TASKS.remove(taskId);
    }

    static String getProgressPageId(String taskId) {
        return PROGRESS_PAGES.get(taskId);
    }

    /** The stand-in's own: the user clicks the notice of the task sent to the background last. */
    public static void clickNotice() {
        if (TASKS.isEmpty()) {
            throw new IllegalStateException("no task in the background");
        }
        String taskId = TASKS.keySet().stream().reduce((first, second) -> second).orElse(null);
        Object[] task = TASKS.get(taskId);
        JobFormInfo jobFormInfo = (JobFormInfo) task[1];
        AbstractTaskClick click;
        try {
            click = (AbstractTaskClick) Class.forName(jobFormInfo.getClickClassName()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no class " + jobFormInfo.getClickClassName(), e);
        }
        click.init(taskId, jobFormInfo, (IFormView) task[0]);
        ClickEventArgs args = new ClickEventArgs();
        click.click(args);
        if (args.isClearTask()) {
            TASKS.remove(taskId);
            host.Runner.log("background: notice of " + taskId + " cleared");
        }
    }
}
