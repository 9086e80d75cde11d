/*
 * Runs as a workflow hook when a bill reaches the audit node. It loads the hspm_infoapproval bill
 * whose id is the execution's business key, sets billstatus to D and auditstatus to B, and saves
 * the bill. It then switches the bill's employee to the AUDITING collect status through
 * ApprovalBillSupport.
 */
package kd.hr.hspm.formplugin.web.approval.workflow;

import java.text.MessageFormat;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.workflow.api.AgentExecution;
import kd.bos.workflow.engine.extitf.IWorkflowPlugin;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hspm.common.enums.CollectStatusEnum;
import kd.sdk.hr.hspm.business.internal.approval.ApprovalBillSupport;

public final class TransforAuditPlugin implements IWorkflowPlugin {

    private static final Log LOGGER = LogFactory.getLog(TransforAuditPlugin.class);

    private  static  final HRBaseServiceHelper INFOAPPROVAL_HELPER = new HRBaseServiceHelper("hspm_infoapproval");
    @Override
    public void notify(AgentExecution agentExecution) {

        LOGGER.info(MessageFormat.format("auditBill#bill[{0}] goto audit node", agentExecution.getBusinessKey()));

        // The business key must be a numeric string; otherwise Long.parseLong throws before any
        // status is written.
        DynamicObject bill = INFOAPPROVAL_HELPER.queryOne(Long.parseLong(agentExecution.getBusinessKey()));
        bill.set("billstatus", "D");
        bill.set("auditstatus", "B");
        INFOAPPROVAL_HELPER.updateDataOne(bill);

        // The employee id is read after the save, so the collect-status update always follows a
        // persisted bill status change.
        long employeeId = bill.getLong("employee.id");
        ApprovalBillSupport.updateCollectStatus(employeeId,null, CollectStatusEnum.AUDITING.getCode(),true);
    }
}
