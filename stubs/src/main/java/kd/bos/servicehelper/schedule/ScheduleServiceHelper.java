// Stand-in for the host platform's ScheduleServiceHelper: the stand-in's task dispatcher. A dispatched task runs on a thread of its own one step at a time: each query of the task lets it run on to its next progress report (or its end), so what a polling form sees is the same from run to run; a stop lets it run on until it sees the stop.
package kd.bos.servicehelper.schedule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;

import kd.bos.context.RequestContext;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.executor.AbstractTask;

/**
 * Each query or stop hands control to the task's own thread and waits. It starts the thread on the
 * first call, or otherwise releases go, and then blocks on paused. The task gives control back
 * when feedback reports progress or when it ends. This differs from the platform, whose tasks run
 * on the schedule service whether or not anyone queries them.
 */
public final class ScheduleServiceHelper {

    private static final Map<String, Run> RUNS = new ConcurrentHashMap<>();
    private static int count;

    private ScheduleServiceHelper() {
    }

    public static synchronized String dispatch(JobInfo jobInfo) {
        String taskId = "task-" + (++count);
        RUNS.put(taskId, new Run(taskId, jobInfo));
        return taskId;
    }

    public static TaskInfo queryTask(String taskId) {
        Run run = RUNS.get(taskId);
        run.step();
        return run.info();
    }

    public static void stopTask(String taskId) {
        Run run = RUNS.get(taskId);
        run.stop = true;
        run.step();
    }

    private static final class Run implements AbstractTask.ProgressSink {

        private final JobInfo jobInfo;
        private final TaskInfo info = new TaskInfo();
        private final Semaphore go = new Semaphore(0);
        private final Semaphore paused = new Semaphore(0);
        private volatile boolean stop;
        private Thread thread;

        Run(String taskId, JobInfo jobInfo) {
            this.jobInfo = jobInfo;
            info.setId(taskId);
            info.setStatus("RUNNING");
            info.setCanStop(true);
        }

        synchronized void step() {
            if (info.isTaskEnd()) {
                return;
            }
            if (thread == null) {
                thread = new Thread(this::execute, info.getId());
                thread.setDaemon(true);
                thread.start();
            } else {
                go.release();
            }
            paused.acquireUninterruptibly();
        }

        synchronized TaskInfo info() {
            TaskInfo copy = new TaskInfo();
            copy.setId(info.getId());
            copy.setStatus(info.getStatus());
            copy.setProgress(info.getProgress());
            copy.setDesc(info.getDesc());
            copy.setFailureReason(info.getFailureReason());
            copy.setCanStop(info.getCanStop());
            return copy;
        }

        private void execute() {
            try {
                AbstractTask task = (AbstractTask) Class.forName(jobInfo.getTaskClassname()).getDeclaredConstructor().newInstance();
                task.setProgressSink(this);
                task.execute(RequestContext.get(), jobInfo.getParams());
                info.setProgress(100);
                info.setStatus(stop ? "ABORTED" : "COMPLETED");
            } catch (Exception | Error e) {
                info.setStatus(stop ? "ABORTED" : "FAILED");
                info.setFailureReason(String.valueOf(e));
            } finally {
                info.setCanStop(false);
                paused.release();
            }
        }

        @Override
        public void feedback(int progress, String desc) {
            info.setProgress(progress);
            info.setDesc(desc);
            paused.release();
            go.acquireUninterruptibly();
        }

        @Override
        public boolean stopRequested() {
            return stop;
        }
    }
}
