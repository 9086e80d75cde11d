/*
 * List plugin for info-collection person records that narrows the rows shown, controls the
 * approval-number link, and drives the urge flow. setFilter and packageData shape the grid from
 * the page's custom parameters and each row's collect status. A click on the approval number opens
 * the current user's workflow task page through showProcessingPage. Urging happens in two steps.
 * afterDoOperation counts the eligible selected rows and opens the notice page. When that page
 * closes with data, closedCallBack calls urge, which reads the selection again and sends only to
 * rows still waiting to submit or rejected.
 */
package kd.hr.hspm.formplugin.web.infocollect;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.bos.workflow.engine.task.TaskInfo;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.hr.hspm.business.application.infocollect.IInfoCollectRecordApplicationService;
import kd.hr.hspm.business.util.InfoCollectUtil;
import kd.hr.hspm.common.enums.CollectStatusEnum;

/**
 * @Description  信息采集、人员列表插件<br />
 */
public final class InfoCollectRecordListPlugin extends HRDataBaseList {

    private static final Log LOG = LogFactory.getLog(InfoCollectRecordListPlugin.class);
    /**
     * Operate key that afterDoOperation checks for before starting the urge popup.
     */
    private final static String URGE = "urge";

    @Override
    public void setFilter(SetFilterEvent e) {
        // The base filters are built first, and the clauses below are added to the same list, so
        // they narrow those filters rather than replace them.
        super.setFilter(e);

        //传入信息采集id时,限制该信息采集下的记录
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        // The caller passes the collection ids as a List<Long>. When the parameter is absent or
        // empty, no clause is added and records from every collection stay visible.
        List<Long> infoCollectIds = (List<Long>) formShowParameter.getCustomParam("infocollect_id");
        if (HRCollUtil.isNotEmpty(infoCollectIds)) {
            e.getQFilters().add(new QFilter("infocollect", "in", infoCollectIds));
        }
        if (!HRObjectUtils.isEmpty(formShowParameter.getCustomParam("todosum"))) {
            e.getQFilters().add(new QFilter("collectstatus", "in", Lists.newArrayList(CollectStatusEnum.WAIT_SUBMIT.getCode(), CollectStatusEnum.REJECTED.getCode())));
        }

    }

    @Override
    public void packageData(PackageDataEvent evt) {
        // The event's source is the column being packaged, so this runs once per cell, and only
        // the infoapprovalno column is changed.
        AbstractColumnDesc columnDesc = (AbstractColumnDesc) evt.getSource();
        String key = columnDesc.getKey();
        if ("infoapprovalno".equals(key)) {
            //非已提交或审批中，审批单号不显示超链接
            String collectStatus = evt.getRowData().getString("collectstatus");
            // For example, a REJECTED row loses the link on its approval number, while a SUBMITTED
            // or AUDITING row keeps it.
            if (!CollectStatusEnum.SUBMITTED.getCode().equals(collectStatus) && !CollectStatusEnum.AUDITING.getCode().equals(collectStatus)) {
                evt.setNoLinkKey(Collections.singletonList("infoapprovalno"));
            }
        }
    }

    /**
     * 单据列表超链接点击事件(比如:审批单号信息节点查询处理打开页面)
     *
     * @param args 单据列表项参数
     */
    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        super.billListHyperLinkClick(args);
        String fieldName = args.getFieldName();
        // Cancelling the click stops the default behaviour for this field. The focused row's
        // primary key is then cast to Long and used to look up its approval.
        if ("infoapprovalno".equals(fieldName)) {
            //获取流程处理页面，并展示
            args.setCancel(true);
            this.showProcessingPage((Long) this.getFocusRowPkId());
        }
    }

    /**
     *
     * 自定义操作之后事件
     *
     * @param afterDoOperationEventArgs 操作之后事件参数
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        // When the result is missing or the operation failed, nothing is counted and no popup
        // opens.
        if (operationResult == null || !operationResult.isSuccess()) {
            return;
        }
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        if (URGE.equals(operateKey)) {
            // The standard success message is hidden because the urge page below takes its place.
            afterDoOperationEventArgs.getOperationResult().setShowMessage(false);
            //弹出催办页面,提示本次催办的任务数与人数
            List<Long> collectRecordIds = Arrays.stream(this.getSelectedRows().getPrimaryKeyValues()).map(obj -> (Long) obj).collect(Collectors.toList());
            DynamicObject[] collectRecords = IInfoCollectRecordApplicationService.getInstance().queryInfoCollectRecordsByIds("infocollect,collectstatus", collectRecordIds);
            // The set counts each collection once. For example, selected rows A (waiting to
            // submit, collection 1), B (rejected, collection 1) and C (submitted, collection 2)
            // give 2 persons and {1}, so 1 task. Collections of ineligible rows are not counted.
            Set<Long> infoCollectIds = Sets.newHashSetWithExpectedSize(collectRecordIds.size());
            int urgePersonCount = 0;
            for (DynamicObject collectRecord : collectRecords) {
                if (CollectStatusEnum.REJECTED.getCode().equals(collectRecord.getString("collectstatus"))
                        || CollectStatusEnum.WAIT_SUBMIT.getCode().equals(collectRecord.getString("collectstatus"))) {
                    urgePersonCount++;
                    // "infocollect_id" reads the id of the referenced collection loaded through the
                    // "infocollect" field.
                    infoCollectIds.add(collectRecord.getLong("infocollect_id"));
                }
            }
            // When none of the selected rows is waiting to submit or rejected, only the error is
            // shown and the urge page never opens.
            if (urgePersonCount < 1) {
                this.getView().showErrorNotification(ResManager.loadKDString("仅可对信息采集状态为“待提交/驳回待提交”的人员操作“催办”。",
                        "InfoCollectListPlugin_2", "hr-hspm-formplugin", new Object[]{}));
            } else {
                InfoCollectUtil.showNoticeUrgePage(this, infoCollectIds.size(), urgePersonCount);
            }
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        // The return data is null when the page closes without confirming, and in that case no
        // urge is sent.
        Map<String, Object> returnData = (Map<String, Object>) closedCallBackEvent.getReturnData();
        //催办页面关闭且有返回数据时，执行催办
        if ("hspm_tasknoticeurge".equals(actionId) && returnData != null) {
            // The title and content come from the urge notice page's model values, which are
            // passed back as locale strings.
            this.urge((ILocaleString) returnData.get("title"), (ILocaleString) returnData.get("noticecontent"));
        }
    }

    /**
     * 催办
     *
     * @param messageTitle   消息标题
     * @param messageContent 消息内容
     */
    private void urge(ILocaleString messageTitle, ILocaleString messageContent) {
        // The selection is read again at close time, so the popup's counts and the rows actually
        // urged can differ if the selection or the statuses changed in between.
        List<Long> collectRecordIds = Arrays.stream(this.getSelectedRows().getPrimaryKeyValues()).map(obj -> (Long) obj).collect(Collectors.toList());
        // Both filters are applied together. Rows that are no longer rejected or waiting to submit
        // are left out, and only the infocollect and employee fields are loaded for
        // InfoCollectUtil.urge.
        DynamicObject[] collectRecords = this.getCollectRecords(collectRecordIds, Lists.newArrayList(CollectStatusEnum.REJECTED.getCode(), CollectStatusEnum.WAIT_SUBMIT.getCode()));
        if (HRArrayUtils.isEmpty(collectRecords)) {
            // Nothing is sent when no selected row still qualifies. The event is only logged.
            LOG.warn("wait person is null,no urge");
            return;
        }
        InfoCollectUtil.urge(collectRecords, messageTitle, messageContent);
    }

    /**
     * 获取信息采集人员记录
     *
     * @param infoCollectRecordIds 信息采集人员记录ids
     * @param collectStatus        采集状态
     * @return {@link DynamicObject}
     */
    private DynamicObject[] getCollectRecords(List<Long> infoCollectRecordIds, List<String> collectStatus) {
        QFilter infoCollectRecordFilter = new QFilter("id", "in", infoCollectRecordIds);
        QFilter collectStatusFilter = new QFilter("collectstatus", "in", collectStatus);
        return IInfoCollectRecordApplicationService.getInstance().queryInfoCollectRecords("infocollect,employee", new QFilter[]{infoCollectRecordFilter, collectStatusFilter});
    }

    private void showProcessingPage(Long collectRecordId) {
        // Only the approval id is loaded for the single clicked record.
        DynamicObject[] collectRecords = IInfoCollectRecordApplicationService.getInstance().queryInfoCollectRecordsByIds("infoapprovalid", Collections.singletonList(collectRecordId));

        //如果无审批单，则提示没有关联的审批单
        String infoApprovalId = collectRecords[0].getString("infoapprovalid");
        // A record with no approval id has nothing to open, so the user gets an error instead.
        if (HRStringUtils.isEmpty(infoApprovalId)) {
            this.getView().showErrorNotification(ResManager.loadKDString("当前单据没有关联的变更审批单，请联系管理员处理。",
                    "InfoCollectRecordListPlugin_0", "hr-hspm-formplugin", new Object[]{}));
            return;
        }

        //如果审批单不在当前用户待办中，则提示无法查看
        Long taskId = WorkflowServiceHelper.getTaskIdByBusinessKeyAndUserId(infoApprovalId, RequestContext.get().getCurrUserId());
        // A null or 0 task id means the current user holds no task on this approval, which leads
        // to the else branch.
        if (taskId != null && taskId != 0) {
            // 获取流程对应页面，并展示
            LOG.info("infoApprovalId,taskId:{},{}", infoApprovalId, taskId);
            TaskInfo task = WorkflowServiceHelper.findTaskById(taskId);
            if (task == null) {
                this.getView().showErrorNotification(ResManager.loadKDString("当前任务不存在，请联系管理员处理。",
                        "InfoCollectRecordListPlugin_2", "hr-hspm-formplugin", new Object[]{}));
                return;
            }
            // The processing page comes from the task, gets the task id with type "toHandle", and
            // opens in a new main tab.
            FormShowParameter formShowParameter = new FormShowParameter();
            Map<String, Object> customParams = new HashMap<>();
            customParams.put("taskId", taskId);
            customParams.put("type", "toHandle");
            formShowParameter.setCustomParams(customParams);
            formShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            formShowParameter.setFormId(task.getProcessingPage());
            this.getView().showForm(formShowParameter);
        } else {
            this.getView().showErrorNotification(ResManager.loadKDString("非当前单据审批人无法查看。",
                    "InfoCollectRecordListPlugin_1", "hr-hspm-formplugin", new Object[]{}));
        }
    }
}
