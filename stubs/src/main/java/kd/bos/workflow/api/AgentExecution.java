// Stand-in for the host platform's AgentExecution: the workflow execution a hook is notified with.
package kd.bos.workflow.api;

public interface AgentExecution {

    String getBusinessKey();
}
