// Stand-in for the host platform's WorkflowServiceHelper: workflow tasks kept in the store as "wf_task" rows {id, businesskey, userid, processingpage}.
package kd.bos.servicehelper.workflow;

import java.util.List;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.workflow.engine.task.TaskInfo;

public final class WorkflowServiceHelper {

    private WorkflowServiceHelper() {
    }

    /** The id of the user's task on the bill, or null when the user holds none. */
    public static Long getTaskIdByBusinessKeyAndUserId(String businessKey, Long userId) {
        List<DynamicObject> tasks = Store.current().query("wf_task",
                new QFilter("businesskey", "=", businessKey), new QFilter("userid", "=", userId));
        return tasks.isEmpty() ? null : tasks.get(0).getLong("id");
    }

    public static TaskInfo findTaskById(Long taskId) {
        DynamicObject task = Store.current().find("wf_task", taskId);
        return task == null ? null : new TaskInfo(task.getString("processingpage"));
    }
}
