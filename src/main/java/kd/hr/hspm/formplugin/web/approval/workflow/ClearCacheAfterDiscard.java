/*
 * Runs as a workflow hook when a bill is discarded. It reads the bill number from the execution,
 * finds the matching hspm_infoapproval bill, and takes that bill's person and creation time. It
 * then deletes one hspm_infoapprovalcache row keyed by that person. Nothing changes when the bill
 * number is empty or no bill matches. The execution must be an ExecutionEntityImpl, because the
 * bill number is only reachable through that cast.
 */
package kd.hr.hspm.formplugin.web.approval.workflow;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.workflow.api.AgentExecution;
import kd.bos.workflow.engine.extitf.IWorkflowPlugin;
import kd.bos.workflow.engine.impl.persistence.entity.runtime.ExecutionEntityImpl;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

public final class ClearCacheAfterDiscard implements IWorkflowPlugin {

    private  static  final HRBaseServiceHelper INFOAPPROVAL_HELPER = new HRBaseServiceHelper("hspm_infoapproval");

    private  static  final HRBaseServiceHelper CACHE_HELPER = new HRBaseServiceHelper("hspm_infoapprovalcache");

    private static final Log LOGGER = LogFactory.getLog(ClearCacheAfterDiscard.class);
    @Override

    public void notify(AgentExecution agentExecution) {

        String billNo = ((ExecutionEntityImpl) agentExecution).getBillNo();
        LOGGER.info("auditBill#discard_billno_{}",billNo);

        if (HRStringUtils.isEmpty(billNo)){
            return;
        }

        QFilter qFilter = new QFilter("billno","=",billNo);

        DynamicObject dynamicObject = INFOAPPROVAL_HELPER.queryOriginalOne("id,person.id,createtime", qFilter);

        if (dynamicObject==null){
            LOGGER.info("bill_is_null");
            return;
        }

        // The person id comes through the dotted reference path, so the query above must list
        // person.id among its selected fields.
        long person = dynamicObject.getLong("person.id");
        Date createtime = dynamicObject.getDate("createtime");


        QFilter personFilter = new QFilter("personid","=",person);

        // queryOriginalOne returns a single row, so one call removes at most one cache row for
        // this person; a null result means there is nothing to delete.
        DynamicObject originalOne = CACHE_HELPER.queryOriginalOne("id", personFilter);

        if (originalOne!=null && createtime.before(new Date()))
        {
            CACHE_HELPER.deleteOne(originalOne.getLong("id"));
        }
    }
}
