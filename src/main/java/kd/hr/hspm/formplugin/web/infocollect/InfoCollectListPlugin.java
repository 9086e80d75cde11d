/*
 * Backs a list of information-collection tasks. Before a page is packaged, it loads the collection
 * records of the page's tasks in one query. It counts, per task, all persons, those still to
 * submit (waiting or rejected) and those passed, and stores the counts in three integer properties
 * it registers on the row type at run time. packageData then formats these columns and removes the
 * to-do link when that count is zero. After a successful notice or urge operation it checks the
 * selected tasks for records in the matching status and opens a dialog, and that dialog's close
 * callback refreshes the list or sends the urge messages.
 */
package kd.hr.hspm.formplugin.web.infocollect;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.BeforePackageDataEvent;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.hr.hspm.business.application.infocollect.IInfoCollectRecordApplicationService;
import kd.hr.hspm.business.util.InfoCollectUtil;
import kd.hr.hspm.common.enums.CollectStatusEnum;

/**
 * <p>信息采集任务跟踪列表插件</p>
 */
public final class InfoCollectListPlugin extends HRDataBaseList {

    private static final Log LOG = LogFactory.getLog(InfoCollectListPlugin.class);
    /**
     * Names of the count properties added to each row; registerCommonProp registers them, and
     * beforePackageData and packageData write and read them under these same keys.
     */
    private static final String[] SUM_PROPERTIES = {"personsum", "todosum", "completesum"};
    /**
     * Operation keys compared with getOperateKey() in afterDoOperation.
     */
    private static final String NOTICE = "notice";
    private static final String URGE = "urge";

    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        super.preOpenForm(e);
        e.getFormShowParameter().setCaption(ResManager.loadKDString("信息采集任务跟踪", "InfoCollectListPlugin_0", "hr-hspm-formplugin"));
    }

    /**
     * 打包数据前
     *
     * @param evt 打包数据前事件
     */
    @Override
    public void beforePackageData(BeforePackageDataEvent evt) {

        DynamicObjectCollection dataList = evt.getPageData();
        // Ids of the rows on the current page only, so the record query below covers just what is
        // displayed.
        List<Long> collectIds = dataList.stream()
                .map(data -> data.getLong("id"))
                .collect(Collectors.toList());
        //查询明细表数据并且按照id分组后，即一条collectId对应多个collectStatus
        Map<Long, StatusThreeTuple> statusThreeTupleMap = groupByCollectIdAndCollectStatus(collectIds);

        //注册汇总列的公共属性
        registerCommonProp(dataList);

        // Must run after registerCommonProp, because data.set needs the count properties on the
        // row type. A task with no collection records gets no tuple and keeps the registered
        // default of 0.
        dataList.forEach(data -> {
            long collectId = data.getLong("id");
            StatusThreeTuple statusThreeTuple = statusThreeTupleMap.get(collectId);

            if (statusThreeTuple != null) {
                data.set("personsum", statusThreeTuple.personSum);
                data.set("todosum", statusThreeTuple.todoSum);
                data.set("completesum", statusThreeTuple.completeSum);
            }

        });


    }

    @Override
    public void packageData(PackageDataEvent evt) {

        // Called for each cell. The source is the column being packaged, and only the three count
        // columns are handled; any other key falls to default.
        AbstractColumnDesc columnDesc = (AbstractColumnDesc) evt.getSource();
        String key = columnDesc.getKey();
        switch (key) {
            case "personsum":
                // Guards against rows whose type does not carry the registered count property.
                if (evt.getRowData().containsProperty("personsum")) {
                    int personSum = evt.getRowData().getInt("personsum");
                    evt.setFormatValue(personSum);
                }
                break;
            case "todosum":
                if (evt.getRowData().containsProperty("todosum")) {
                    int todoSum = evt.getRowData().getInt("todosum");
                    evt.setFormatValue(todoSum);
                    if (todoSum < 1) {
                        evt.setNoLinkKey(Collections.singletonList("todosum"));
                    }
                }
                break;
            case "completesum":
                if (evt.getRowData().containsProperty("completesum")) {
                    int completeSum = evt.getRowData().getInt("completesum");
                    evt.setFormatValue(completeSum);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 所有操作完成后事件
     *
     * @param afterDoOperationEventArgs e
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        // Failed operations and operations with no result stop here, so no dialog is opened.
        if (operationResult == null || !operationResult.isSuccess()) {
            return;
        }

        // The primary keys of the selected rows are cast to Long, so the list's keys must be Long
        // ids.
        List<Long> infoCollectIds = Arrays.stream(getSelectedRows().getPrimaryKeyValues())
                .map(obj -> (Long) obj).collect(Collectors.toList());

        String operateKey = afterDoOperationEventArgs.getOperateKey();
        switch (operateKey) {
            // In both branches the platform's success message is hidden, and the outcome is shown
            // by the dialog or by the error notification instead.
            case NOTICE:
                //根据采集任务查询所有待发起的采集人员
                afterDoOperationEventArgs.getOperationResult().setShowMessage(false);
                // Only the length is used: the notice dialog opens only when at least one record
                // across the selected tasks is in the waiting-to-send status.
                int waitPersonCount = getWaitPersons(infoCollectIds, Collections.singletonList(CollectStatusEnum.WAIT_SEND.getCode())).length;
                if (waitPersonCount < 1) {
                    getView().showErrorNotification(ResManager.loadKDString("仅可对信息采集状态为“待发起”的人员操作“发送通知”。", "InfoCollectListPlugin_1", "hr-hspm-formplugin"));
                    return;
                }
                // The dialog receives the task ids and the count; the counted records themselves
                // are not kept.
                InfoCollectUtil.showNoticePage(this, infoCollectIds, waitPersonCount);
                break;
            case URGE:
                //根据采集任务查询所有待提交/驳回待提交的采集人员
                afterDoOperationEventArgs.getOperationResult().setShowMessage(false);
                // Urging targets records waiting for submission or rejected back for resubmission,
                // the same pair counted as to-do in groupByCollectIdAndCollectStatus.
                int urgePersonCount = getWaitPersons(infoCollectIds, Lists.newArrayList(CollectStatusEnum.REJECTED.getCode(), CollectStatusEnum.WAIT_SUBMIT.getCode())).length;
                if (urgePersonCount < 1) {
                    getView().showErrorNotification(ResManager.loadKDString("仅可对信息采集状态为“待提交/驳回待提交”的人员操作“催办”。", "InfoCollectListPlugin_2", "hr-hspm-formplugin"));
                    return;
                }
                // Only the number of selected tasks and the person count go to the dialog. urge
                // queries the records again when the dialog closes.
                InfoCollectUtil.showNoticeUrgePage(this, infoCollectIds.size(), urgePersonCount);
            default:
                break;
        }
    }

    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        super.billListHyperLinkClick(args);
        String fieldName = args.getFieldName();
        // Only the to-do count column is intercepted. The default link handling is cancelled, and
        // the record list is opened for the task instead.
        if ("todosum".equals(fieldName)) {
            args.setCancel(true);
            // Uses the focused row, the one whose link was clicked, not the selection.
            Long infoCollectId = (Long) getFocusRowPkId();
            Map<String, Object> customParam = new HashMap<>();
            customParam.put("infocollect_id", Collections.singletonList(infoCollectId));
            //待采集人员跳转至员工信息采集台账，需要列过滤状态为“待提交/驳回待提交”
            customParam.put("todosum", "todosum");
            InfoCollectUtil.showInfoCollectRecordListPage(this, customParam);
        }
    }

    /**
     * 对话框关闭回调
     *
     * @param closedCallBackEvent 关闭回调事件
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        // The return data is cast to a map, and both branches below check it for null before
        // reading it.
        Map<String, Object> returnData = (Map<String, Object>) closedCallBackEvent.getReturnData();
        // After the notice dialog closes, the list is refreshed whether or not data came back, so
        // the counts reflect the notices sent.
        if ("hspm_tasknotice".equals(actionId)) {
            if (returnData != null) {
                InfoCollectUtil.showSendNoticeValidateMsg(this, returnData);
            }
            //通知后刷新列表以更新列表数据
            getView().invokeOperation("refresh");
        }
        // The urge dialog's title and content are cast to ILocaleString and passed on; with no
        // return data nothing is sent.
        if ("hspm_tasknoticeurge".equals(actionId) && returnData != null) {
            urge((ILocaleString) returnData.get("title"), (ILocaleString) returnData.get("noticecontent"));
        }
    }

    /**
     * 催办流程
     *
     * @param messageTitle   通知标题
     * @param messageContent 通知内容
     */
    private void urge(ILocaleString messageTitle, ILocaleString messageContent) {
        // The selection is read again when the dialog closes, rather than being carried over from
        // afterDoOperation.
        List<Long> infoCollectIds = Arrays.stream(getSelectedRows().getPrimaryKeyValues())
                .map(obj -> (Long) obj).collect(Collectors.toList());
        DynamicObject[] waitPersons = getWaitPersons(infoCollectIds, Lists.newArrayList(CollectStatusEnum.REJECTED.getCode(), CollectStatusEnum.WAIT_SUBMIT.getCode()));
        // Statuses may have changed since the count was shown in the dialog; if no matching record
        // is left, only a warning is logged.
        if (HRArrayUtils.isEmpty(waitPersons)) {
            LOG.warn("wait person is null,no urge");
            return;
        }
        InfoCollectUtil.urge(waitPersons, messageTitle, messageContent);
    }

    /**
     * Fetches the infocollect and employee fields of records that belong to the given tasks and
     * have one of the given status codes.
     */
    private DynamicObject[] getWaitPersons(List<Long> infoCollectIds, List<String> collectStatus) {
        //按采集任务和采集状态查询采集记录
        return IInfoCollectRecordApplicationService.getInstance().queryInfoCollectRecords("infocollect,employee", null, infoCollectIds, collectStatus);
    }

    /**
     * 为采集任务列表注册SUM_PROPERTIES汇总字段
     *
     * @param dataList 采集任务列表
     */
    private void registerCommonProp(DynamicObjectCollection dataList) {
        // Without a row type nothing can be registered, and the containsProperty checks in
        // packageData then skip the count columns.
        if (dataList == null || dataList.getDynamicObjectType() == null) {
            return;
        }
        DynamicObjectType type = dataList.getDynamicObjectType();
        // 公共字段的属性注册到dataList上
        Arrays.stream(SUM_PROPERTIES).forEach(propertyName -> {
            // 只注册一次
            if (HRObjectUtils.isEmpty(type.getProperty(propertyName))) {
                // Each property is an Integer with default 0, so rows of tasks without records
                // show 0.
                type.registerSimpleProperty(new DynamicSimpleProperty(propertyName, Integer.class, 0));
            }
        });
    }

    private Map<Long, StatusThreeTuple> groupByCollectIdAndCollectStatus(List<Long> infoCollectIds) {
        // One query for all tasks on the page, selecting only the task id and the status, with no
        // status list given.
        DynamicObject[] infoCollectRecords = IInfoCollectRecordApplicationService.getInstance().queryInfoCollectRecords("infocollect_id,collectstatus", null, infoCollectIds, null);

        Map<Long, StatusThreeTuple> resultMap = new HashMap<>();
        for (DynamicObject infoCollectRecord : infoCollectRecords) {
            StatusThreeTuple statusThreeTuple = resultMap.computeIfAbsent(infoCollectRecord.getLong("infocollect_id"), v -> new StatusThreeTuple(0, 0, 0));
            statusThreeTuple.personAddOne();
            String collectStatus = infoCollectRecord.getString("collectstatus");
            //统计待提交
            if (CollectStatusEnum.WAIT_SUBMIT.getCode().equals(collectStatus) || CollectStatusEnum.REJECTED.getCode().equals(collectStatus)) {
                statusThreeTuple.todoAddOne();
            }
            //统计已完结
            if (CollectStatusEnum.AUDIT_PASSED.getCode().equals(collectStatus)) {
                statusThreeTuple.completeAddOne();
            }
        }
        return resultMap;
    }

    /**
     * Mutable counters for one task. The fields are boxed Integers, so each ++ replaces the stored
     * object.
     */
    private static class StatusThreeTuple {
        Integer personSum;
        Integer todoSum;
        Integer completeSum;

        public StatusThreeTuple(Integer personSum, Integer todoSum, Integer completeSum) {
            this.personSum = personSum;
            this.todoSum = todoSum;
            this.completeSum = completeSum;
        }

        public void personAddOne() {
            this.personSum++;
        }

        public void todoAddOne() {
            this.todoSum++;
        }

        public void completeAddOne() {
            this.completeSum++;
        }
    }
}
