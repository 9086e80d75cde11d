/*
 * Confirm page for sending info-collection notices. On a successful "confirm" it first runs the
 * "noticeconfirm" operation on the selected collections in validate-only mode. The validation
 * reports back through OperateOption variables: a "validate_exception" flag and a JSON list of
 * employee ids that failed. Any validation errors are sent to the parent page with success and
 * fail counts. A task bill is then saved for each record still waiting to send whose employee did
 * not fail. Validation must run first because its failed ids decide which records get bills.
 */
package kd.hr.hspm.formplugin.web.infocollect;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ValidateResultCollection;
import kd.bos.exception.KDBizException;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.service.operation.OperationServiceImpl;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hspm.business.application.infocollect.IInfoCollectRecordApplicationService;
import kd.hr.hspm.common.enums.CollectStatusEnum;

/**
 * @Description 信息采集任务通知表单插件<br />
 */
public final class InfoCollectTaskNoticeFormPlugin extends InfoCollectTaskNoticeBaseFormPlugin {

    private static final Log LOG = LogFactory.getLog(InfoCollectTaskNoticeFormPlugin.class);
    private static final String OPERATION_KEY_CONFIRM = "confirm";

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        if (operationResult == null || !operationResult.isSuccess()) {
            return;
        }
        if (OPERATION_KEY_CONFIRM.equals(afterDoOperationEventArgs.getOperateKey())) {
            //先校验再执行发送操作
            OperateOption operateOption = OperateOption.create();
            OperationResult noticeResult = this.sendNoticeValidate(operateOption);
            // The mere presence of this variable aborts the confirm with a business exception,
            // before any counts are reported or bills created.
            if (operateOption.containsVariable("validate_exception")) {
                throw new KDBizException(ResManager.loadKDString("发送通知异常，请联系管理员。",
                        "InfoCollectTaskNoticeFormPlugin_0", "hr-hspm-formplugin", new Object[]{}));
            }
            List<String> errorMsgList = this.getErrorMsgByOperationResult(noticeResult);
            // When the variable is absent, the JSON is null and becomes an empty exclusion list.
            String failEmployeeIdJson = operateOption.containsVariable("fail_employee_ids") ? operateOption.getVariableValue("fail_employee_ids") : null;
            List<Long> failEmployeeIds = this.getExcludeEmployeeIds(failEmployeeIdJson);
            //获取待通知人数，用于统计成功人数及判断是否需要生成任务单
            long waitPersonCount = 0L;
            try {
                // The wait count comes in as a string. If it cannot be parsed, it stays 0, and the
                // check below then skips bill creation entirely.
                waitPersonCount = Long.parseLong((String) this.getView().getFormShowParameter().getCustomParam("waitpersoncount"));
            } catch (NumberFormatException e) {
                LOG.error("获取待通知人数异常,{}", this.getView().getFormShowParameter().getCustomParam("waitpersoncount"), e);
            }
            if (HRCollUtil.isNotEmpty(errorMsgList)) {
                //错误信息回写给父页面,且在本页面不提示信息
                Map<String, Object> returnData = new HashMap<>();
                // Success is the waiting count minus the failed employees. For example, 10 waiting
                // and 3 failed give success_count 7 and fail_count 3.
                returnData.put("success_count", waitPersonCount - failEmployeeIds.size());
                returnData.put("fail_count", failEmployeeIds.size());
                returnData.put("error_msg", errorMsgList);
                this.getView().returnDataToParent(returnData);
                // The message is hidden only when errors were sent to the parent. A clean
                // validation keeps the normal message.
                afterDoOperationEventArgs.getOperationResult().setShowMessage(false);
            }
            // Bills are created only when at least one waiting person did not fail. For example,
            // 10 waiting and 10 failed, or an unparsed count of 0, create nothing.
            if (waitPersonCount > failEmployeeIds.size()) {
                this.createInfoCollectTskBillAndTask(failEmployeeIds);
            }
        }
    }

    /**
     * 发送通知-校验
     *
     * @param operateOption 操作参数，校验结果变量会写入其中
     * @return 校验操作结果
     */
    private OperationResult sendNoticeValidate(OperateOption operateOption) {
        OperationServiceImpl operationService = new OperationServiceImpl();
        // Only validation runs, so this call returns errors and sets variables without sending
        // anything.
        operateOption.setVariableValue("onlyvalidate", Boolean.TRUE.toString());//仅执行校验
        // The "infocollectids" parameter must be present, because toArray is called on it
        // directly.
        List<Long> infoCollectIds = (List<Long>) this.getView().getFormShowParameter().getCustomParam("infocollectids");
        return operationService.localInvokeOperation("noticeconfirm", "hspm_infocollect", infoCollectIds.toArray(), operateOption);
    }

    /**
     * 根据操作结果，获取错误描述信息
     *
     * @param operationResult 操作结果
     * @return 错误描述信息
     */
    private List<String> getErrorMsgByOperationResult(OperationResult operationResult) {
        // A null validate result gives an empty list. Otherwise every error info of every validate
        // result is flattened into its message text.
        return Optional.ofNullable(operationResult.getValidateResult())
                .map(ValidateResultCollection::getValidateErrors)
                .orElseGet(Collections::emptyList)
                .stream()
                .flatMap(validateResult -> validateResult.getAllErrorInfo().stream())
                .map(OperateInfo::getMessage)
                .collect(Collectors.toList());
    }

    /**
     * 转换json格式的员工ids，返回员工ids数组
     *
     * @param failEmployeeIdJson json格式的员工ids
     * @return 员工ids
     */
    private List<Long> getExcludeEmployeeIds(String failEmployeeIdJson) {
        // A null or empty string gives a new mutable empty list, so callers can always call size()
        // on the result.
        if (HRStringUtils.isEmpty(failEmployeeIdJson)) {
            return new ArrayList<>();
        }
        try {
            // A parse failure is logged, then surfaced as the same generic business exception used
            // for validation exceptions.
            return HRJSONUtils.cast(failEmployeeIdJson, List.class);
        } catch (IOException e) {
            LOG.error("getExcludeEmployeeIds fail", e);
            throw new KDBizException(ResManager.loadKDString("发送通知异常，请联系管理员。",
                    "InfoCollectTaskNoticeFormPlugin_0", "hr-hspm-formplugin", new Object[]{}));
        }
    }

    /**
     * 保存信息采集任务单
     *
     * @param excludeEmployeeIds 需排除的员工ids
     */
    private void createInfoCollectTskBillAndTask(List<Long> excludeEmployeeIds) {
        DynamicObject[] infoCollectRecords = this.getInfoCollectRecords(excludeEmployeeIds);
        if (HRArrayUtils.isEmpty(infoCollectRecords)) {
            LOG.warn("no waitperson need to notice");
            return;
        }
        // One bill is built per record, in query order.
        DynamicObject[] tskBills = new DynamicObject[infoCollectRecords.length];
        for (int i = 0; i < infoCollectRecords.length; i++) {
            tskBills[i] = this.buildTskBill(infoCollectRecords[i]);
        }
        OperateOption operateOption = OperateOption.create();
        // The save runs with the ishasright and skipCheckDataPermission variables set to the
        // string "true".
        operateOption.setVariableValue("ishasright", Boolean.TRUE.toString());
        operateOption.setVariableValue("skipCheckDataPermission", Boolean.TRUE.toString());
        OperationServiceImpl operationService = new OperationServiceImpl();
        OperationResult operationResult = operationService.localInvokeOperation("save", tskBills, operateOption);
        // A failed save is only logged and shown on the parent view. No exception is thrown, so
        // this page's flow has already finished.
        if (!operationResult.isSuccess()) {
            LOG.error("save hspm_infocollecttskbill fail:{}", operationResult.getMessage());
            this.getView().getParentView().showErrorNotification(ResManager.loadKDString("发送通知异常，请联系管理员。",
                    "InfoCollectTaskNoticeFormPlugin_0", "hr-hspm-formplugin", new Object[]{}));
        }
    }

    /**
     * 构建信息采集任务单
     *
     * @param waitPerson 待通知人员记录
     * @return 信息采集任务单
     */
    private DynamicObject buildTskBill(DynamicObject waitPerson) {
        HRBaseServiceHelper tskBillHelper = new HRBaseServiceHelper("hspm_infocollecttskbill");
        DynamicObject tskBill = tskBillHelper.generateEmptyDynamicObject();
        // The notice text from this form is written onto the record object itself, whose content
        // field was loaded by the query, and the bill then references that record.
        waitPerson.set("content", this.getModel().getValue("noticecontent"));
        tskBill.set("infocollectrecord", waitPerson);
        // Both the bill status and the audit status start as "A".
        tskBill.set("billstatus", "A");
        tskBill.set("auditstatus", "A");
        return tskBill;
    }

    /**
     * 查询信息采集任务待发送通知的人员记录
     *
     * @param excludeEmployeeIds 需排除的员工ids
     * @return 待发送通知的人员记录
     */
    private DynamicObject[] getInfoCollectRecords(List<Long> excludeEmployeeIds) {
        List<Long> infoCollectIds = (List<Long>) this.getView().getFormShowParameter().getCustomParam("infocollectids");
        QFilter infoCollectFilter = new QFilter("infocollect", "in", infoCollectIds);
        // Only records waiting to send are picked. When excludeEmployeeIds is empty, no "not in"
        // clause is added, so every waiting record qualifies.
        QFilter collectStatusFilter = new QFilter("collectstatus", "=", CollectStatusEnum.WAIT_SEND.getCode());
        if (HRCollUtil.isNotEmpty(excludeEmployeeIds)) {
            collectStatusFilter.and(new QFilter("employee", "not in", excludeEmployeeIds));
        }
        // The content field is loaded so that buildTskBill can set it on each record.
        return IInfoCollectRecordApplicationService.getInstance().queryInfoCollectRecords("employee,taskid,collectstatus,content", new QFilter[]{infoCollectFilter, collectStatusFilter});
    }
}
