// Stand-in for the host platform's BackgroundTaskSubscriber: follows a task sent to the background; in the stand-in a task only moves on when it is queried, so following it is only shown.
package kd.bos.schedule.form;

import kd.bos.context.RequestContext;

public class BackgroundTaskSubscriber implements Runnable {

    private final String taskId;

    public BackgroundTaskSubscriber(RequestContext requestContext, JobFormInfo jobFormInfo, String taskId) {
        this.taskId = taskId;
    }

    @Override
    public void run() {
        host.Runner.log("background: following " + taskId);
    }
}
