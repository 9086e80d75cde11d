// Stand-in for the host platform's TaskInfo: a workflow task, with the page that handles it.
package kd.bos.workflow.engine.task;

public class TaskInfo {

    private final String processingPage;

    public TaskInfo(String processingPage) {
        this.processingPage = processingPage;
    }

    public String getProcessingPage() {
        return processingPage;
    }
}
