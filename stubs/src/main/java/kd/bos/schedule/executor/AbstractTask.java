// Stand-in for the host platform's AbstractTask: a background task: it runs with its job's parameters, reports its progress and looks whether it was asked to stop.
package kd.bos.schedule.executor;

import java.util.Map;

import kd.bos.context.RequestContext;

public abstract class AbstractTask {

    private ProgressSink sink;

    public abstract void execute(RequestContext requestContext, Map<String, Object> params);

    /** Reports the progress; in the stand-in the task waits here until its progress is next asked for. */
    public void feedbackProgress(int progress, String desc, Map<String, Object> customData) {
        if (sink != null) {
            sink.feedback(progress, desc);
        }
    }

    public boolean isStop() {
        return sink != null && sink.stopRequested();
    }

    /** The stand-in's own: where the task's progress goes. */
    public void setProgressSink(ProgressSink sink) {
        this.sink = sink;
    }

    /** The stand-in's own: takes a task's progress and tells it whether to stop. */
    public interface ProgressSink {

        void feedback(int progress, String desc);

        boolean stopRequested();
    }
}
