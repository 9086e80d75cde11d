// Stand-in for the host platform's ExecutionEntityImpl: an execution with its business key and bill number.
package kd.bos.workflow.engine.impl.persistence.entity.runtime;

import kd.bos.workflow.api.AgentExecution;

public class ExecutionEntityImpl implements AgentExecution {

    private String businessKey;
    private String billNo;

    @Override
    public String getBusinessKey() {
        return businessKey;
    }

    public void setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }
}
