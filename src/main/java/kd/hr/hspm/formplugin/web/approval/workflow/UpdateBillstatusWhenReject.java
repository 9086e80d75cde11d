/*
 * Runs as a workflow hook on rejection. It loads the hspm_infoapproval bill by its numeric
 * business key and, unless billstatus is already G, sets billstatus G, auditstatus A and the
 * rejectrecord flag, then saves the bill.
 */
package kd.hr.hspm.formplugin.web.approval.workflow;

import java.text.MessageFormat;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.workflow.api.AgentExecution;
import kd.bos.workflow.engine.extitf.IWorkflowPlugin;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 这个是驳回进行的操作
 */
public final class UpdateBillstatusWhenReject implements IWorkflowPlugin {

    private static final Log LOGGER = LogFactory.getLog(UpdateBillstatusWhenReject.class);

    private  static  final HRBaseServiceHelper INFOAPPROVAL_HELPER = new HRBaseServiceHelper("hspm_infoapproval");
    @Override
    public void notify(AgentExecution agentExecution) {

        LOGGER.info(MessageFormat.format("auditBill#UpdateBillstatusWhenReject#notify_bill[{0}]", agentExecution.getBusinessKey()));


        // A non-numeric business key makes parseLong throw here, before the status check or any
        // write.
        DynamicObject bill = INFOAPPROVAL_HELPER.queryOne(Long.parseLong(agentExecution.getBusinessKey()));

        // 已经修改了状态，就不管
        if ("G".equals(bill.getString("billstatus"))){
            LOGGER.info(MessageFormat.format("it is already in target status [{0}]", agentExecution.getBusinessKey()));
            return;
        }

        // Because of the early return above, a repeated notification for the same bill writes
        // nothing. rejectrecord is only ever set to true in this hook, never cleared, and all
        // three fields go out in the single updateDataOne call.
        bill.set("billstatus", "G");
        bill.set("auditstatus", "A");
        bill.set("rejectrecord",true);
        INFOAPPROVAL_HELPER.updateDataOne(bill);
    }
}
