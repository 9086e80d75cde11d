// Stand-in for the host platform's IWorkflowPlugin: a hook the workflow engine notifies at a node.
package kd.bos.workflow.engine.extitf;

import kd.bos.workflow.api.AgentExecution;

public interface IWorkflowPlugin {

    void notify(AgentExecution execution);
}
