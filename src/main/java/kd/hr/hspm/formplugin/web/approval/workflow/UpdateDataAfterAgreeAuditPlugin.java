/*
 * Runs as a workflow hook on approval. It loads the hspm_infoapproval bill by its numeric business
 * key, resets every row of its entryentity collection by setting status to false and clearing
 * reason, and saves the whole bill in one update.
 */
package kd.hr.hspm.formplugin.web.approval.workflow;

import java.text.MessageFormat;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.workflow.api.AgentExecution;
import kd.bos.workflow.engine.extitf.IWorkflowPlugin;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public final class UpdateDataAfterAgreeAuditPlugin implements IWorkflowPlugin {

    private  static  final HRBaseServiceHelper INFOAPPROVAL_HELPER = new HRBaseServiceHelper("hspm_infoapproval");

    private static final Log LOGGER = LogFactory.getLog(UpdateDataAfterAgreeAuditPlugin.class);

    @Override
    public void notify(AgentExecution agentExecution) {
        LOGGER.info(MessageFormat.format("auditBill#bill[{0}] goto audit node", agentExecution.getBusinessKey()));

        DynamicObject bill = INFOAPPROVAL_HELPER.queryOne(Long.parseLong(agentExecution.getBusinessKey()));

        DynamicObjectCollection entryentity= bill.getDynamicObjectCollection("entryentity");
        // An empty entryentity skips the loop, but the bill is still saved with no changes.
        for (DynamicObject entity:entryentity){
            entity.set("status",false);
            entity.set("reason",null);
        }

        // The save happens once, after the loop, so all row resets are written together with the
        // bill rather than row by row.
        INFOAPPROVAL_HELPER.updateDataOne(bill);

    }
}
