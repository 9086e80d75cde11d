/*
 * Drives the detail form of a personnel-file change application. Before binding, it fills the
 * header card, picks the employee's assignment, caches that assignment's file-view field list as
 * JSON and decides whether the withdraw button is shown. After binding and on custom events it
 * hands the view to ApprovalInfoDetailService. Withdrawal runs in this order: toolbar click,
 * permission and status check, OK/Cancel confirm, the same check again, then
 * ApprovalBillSupport.withdraw, then a parent list refresh and closing the form. A page-cache
 * "success" value of "0" cancels the next operation.
 */
package kd.hr.hspm.formplugin.web.approval;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.TextEdit;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.entity.commonfield.ComboItem;
import kd.bos.metadata.form.Border;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRBaseUtils;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.hr.hspm.business.approval.ApprovalInfoDetailService;
import kd.hr.hspm.business.util.CollectFileSupport;
import kd.hrmp.hrpi.business.application.service.IAssignmentApplicationService;
import kd.sdk.hr.hspm.business.internal.approval.ApprovalBillSupport;
import kd.sdk.hr.hspm.business.internal.approval.FileViewSupport;
import kd.sdk.hr.hspm.common.utils.ComboItemUtil;
import kd.sdk.hr.hspm.common.utils.CommonUtil;

/**
 * InfoApprovalPlugin
 * 档案信息变更申请
 */
public final class InfoApprovalPlugin extends HRDynamicFormBasePlugin {

    private static final Log LOGGER = LogFactory.getLog(InfoApprovalPlugin.class);

    /**
     * Callback id used both to build the confirm listener in itemClick and to match the result in
     * confirmCallBack, so the two must stay the same string.
     */
    private static final String WITHDRAW_CALLBACK = "withdrawCallBack";

    /**
     * Page-cache key under which setFileViewInfo stores the flattened field maps as a JSON string.
     */
    private static final String FILEVIEW_FIELD_INFO_CACHE = "fileview_field_info_cache";

    /**
     * Shared helper for the hspm_infoapproval entity, used for the title lookup and for re-reading
     * the bill before a withdrawal.
     */
    private static final HRBaseServiceHelper INFOAPPROVAL_HELPER =
            new HRBaseServiceHelper("hspm_infoapproval");

    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        // 基本信息卡片处理
        this.handleBaseInfoCard();
        // The base-info fieldset is hidden on every load, even when the card labels above were
        // filled.
        this.getView().setVisible(Boolean.FALSE, "fs_baseinfo");
        // 人员
        DynamicObject employeeDy = (DynamicObject)this.getModel().getValue("employee");
        // Without an employee, the assignment, the file-view fields and every withdraw visibility
        // rule below are skipped, so the button keeps its designed visibility.
        if (employeeDy == null) {
            LOGGER.error("InfoApprovalPlugin#get employee id is employee");
            return;
        }
        // setAssignment must run before setFileViewInfo, because setFileViewInfo reads the
        // assignment field that setAssignment writes.
        long employeeId = employeeDy.getLong("id");
        // 任职经历
        this.setAssignment(employeeId);
        // 处理档案信息字段
        this.setFileViewInfo();
        // 单据体
        DynamicObjectCollection dynamicObjects = this.getModel().getEntryEntity("entryentity");
        // An empty entry list also returns before the visibility rules, so the withdraw button is
        // not hidden in that case.
        if (CollectionUtils.isEmpty(dynamicObjects)) {
            LOGGER.error("data excepiton(entryenetity is empty)");
            return;
        }
        // True only when the parent view is a list whose bill form is hspm_infoapproval. Any other
        // opener, such as another list or a non-list parent, hides the approval record area and
        // withdraw.
        boolean isMy = this.getParentView(this.getView()) instanceof ListView
            && "hspm_infoapproval".equals(((ListView)this.getParentView(this.getView())).getBillFormId());
        // 如果不是从我的申请列表进来
        if (!isMy) {
            this.getView().setVisible(Boolean.FALSE, "approvalrecordarea", "withdraw");
        }
        // 档案信息变更流程数据 若存在登记档案 不能撤销
        DynamicObject[] collectDyArr =
            CollectFileSupport.loadProcessCollectByEmployeeId(Collections.singletonList(employeeId));
        // Any in-process collect record for this employee hides withdraw, even when the form was
        // opened from the own-application list.
        if (HRArrayUtils.isNotEmpty(collectDyArr)) {
            this.getView().setVisible(false, new String[] {"withdraw"});
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // The flag is consumed only when it equals "0": the operation is cancelled and the key
        // removed, so one flag blocks one operation. Any other value stays cached and lets
        // operations run.
        String success = this.getPageCache().get("success");
        // 保存异常则取消操作
        if (HRStringUtils.isNotEmpty(success) && "0".equals(success)) {
            this.getPageCache().remove("success");
            args.setCancel(true);
            this.getView().showErrorNotification(ResManager.loadKDString("程序异常。",
                "ApprovalInfoDetailService_9", "hr-hspm-business", new Object[0]));
        }
    }

    @Override
    public void customEvent(CustomEventArgs e) {
        super.customEvent(e);
        // Each custom event gets a fresh service built with the event and false, unlike the
        // afterBindData service, which gets no event and true.
        ApprovalInfoDetailService service = new ApprovalInfoDetailService(this.getView(), e, false);
        service.doCustomEvent();
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // Runs after binding, so it sees the assignment and entry values set in beforeBindData.
        ApprovalInfoDetailService service = new ApprovalInfoDetailService(this.getView(), null, true);
        service.initLoadEntryData();
    }

    /**
     * 获取档案信息字段
     */
    private void setFileViewInfo() {
        DynamicObject assignmentDy = (DynamicObject)this.getModel().getValue("assignment");
        // No assignment, for example when setAssignment found none, leaves the cache untouched.
        if (assignmentDy == null) {
            return;
        }
        long assignmentId = assignmentDy.getLong("id");
        // The file-view id is looked up from the assignment id and its employee id, then the view
        // itself is fetched by that id.
        long fileViewId =
            FileViewSupport.getFileViewIdByAssignmentId(assignmentId, assignmentDy.getLong("employee.id"), "1");
        Map<String, Object> result = FileViewSupport.invokeGetFileViewById(fileViewId, "1");
        Map<String, Object> listMap = new HashMap(16);
        // A null result or a false or absent success flag leaves listMap empty, and the method
        // returns without caching.
        Object isSuccess = result != null ? result.get("success") : null;
        if (isSuccess != null && (boolean)isSuccess) {
            Map<String, Object> data = (Map)result.get("data");
            listMap = FileViewSupport.updateFileViewPNumber(data);
        }
        if (listMap.isEmpty()) {
            return;
        }
        // The data is nested as mainentry, then groups, then fields. Every field map from every
        // group is appended in order into one flat list.
        List<Map<String, Object>> groupsInfo = (List)listMap.get("mainentry");
        if (groupsInfo.isEmpty()) {
            return;
        }
        List<Map<String, Object>> fieldMapList = new ArrayList(10);
        groupsInfo.forEach(map -> {
            List<Map<String, Object>> groupList = (List)map.get("groups");
            if (!groupList.isEmpty()) {
                groupList.forEach(groupMap -> {
                    List<Map<String, Object>> fieldList = (List)groupMap.get("fields");
                    fieldMapList.addAll(fieldList);
                });
            }
        });
        // The cache is written only when at least one field was found, so an empty view leaves any
        // earlier cached value in place.
        if (!fieldMapList.isEmpty()) {
            this.getPageCache().put(FILEVIEW_FIELD_INFO_CACHE, SerializationUtils.toJsonString(fieldMapList));
        }
    }

    /**
     * 任职经历
     * @param employeeId 人员ID
     */
    private void setAssignment(long employeeId) {
        // 任职经历
        DynamicObject[] assignmentDys = IAssignmentApplicationService.getInstance()
            .queryAssignmentByEmp(Collections.singleton(employeeId));
        // No assignments means only a log entry; the assignment field keeps whatever value it had.
        if (assignmentDys == null || assignmentDys.length == 0) {
            LOGGER.error("get assignment failed ,employee:{}", employeeId);
            return;
        }
        // 任职经历只有一条直接取第一条
        if (assignmentDys.length == 1) {
            // With exactly one record, the branch below picks the same record again, so the final
            // value is unchanged.
            this.getModel().setValue("assignment", assignmentDys[0].getLong("id"));
        }
        // 获取主任职
        List<DynamicObject> assignment = Arrays.stream(assignmentDys)
            .filter(dynamicObject -> dynamicObject.getBoolean("isprimary")).collect(Collectors.toList());
        // assignment为空(暂时没有主任职，取第一条)
        if (assignment.isEmpty()) {
            this.getModel().setValue("assignment", assignmentDys[0].getLong("id"));
        } else {
            // 获取主任职第一条
            this.getModel().setValue("assignment", assignment.get(0).getLong("id"));
        }
        // Clears the dirty flag so this programmatic choice does not count as a user edit.
        this.getView().getModel().setDataChanged(false);
    }

    /**
     * 设置标题
     *
     * @param eventArgs 参数
     */
    @Override
    public void preOpenForm(PreOpenFormEventArgs eventArgs) {
        super.preOpenForm(eventArgs);
        BillShowParameter baseShowParameter = (BillShowParameter)eventArgs.getSource();
        Long pkId;
        // The primary key may arrive as a String or as a Long. A String is parsed; anything else
        // is cast.
        if (baseShowParameter.getPkId() instanceof String) {
            pkId = Long.valueOf(baseShowParameter.getPkId().toString());
        } else {
            pkId = (Long)baseShowParameter.getPkId();
        }
        String billName = "";
        // A null or non-positive key skips the lookup and gives a caption with an empty name.
        if (pkId != null && pkId > 0) {
            DynamicObject dynamicObject = INFOAPPROVAL_HELPER.queryOne("employee.name", pkId);
            if (dynamicObject != null && HRStringUtils.isNotEmpty(dynamicObject.getString("employee.name"))) {
                billName = dynamicObject.getString("employee.name");
            }
        }
        baseShowParameter
            .setCaption(String.format(ResManager.loadKDString("%s的人员档案信息变更申请", "InfoApprovalPlugin_10",
                "hr-hspm-formplugin", new Object[0]), billName));
    }

    /**
     * 基本信息卡片处理
     */
    private void handleBaseInfoCard() {
        // 单据编号
        Label label = this.getControl("billnolabel");
        // Every card control is optional; a missing control just skips its part.
        if (label != null) {
            label.setText((String)this.getModel().getValue("billno"));
        }
        // 操作人
        Label modifyman = this.getControl("modifyman");
        if (modifyman != null) {
            DynamicObject dynamicObject = (DynamicObject)this.getModel().getValue("modifier");
            // The name is shown only when it is an OrmLocaleValue, and then in the current locale.
            if (dynamicObject != null && dynamicObject.get("name") instanceof OrmLocaleValue) {
                modifyman.setText(((OrmLocaleValue)dynamicObject.get("name")).getLocaleValue());
            }
        }
        // 提交人
        TextEdit modifyManShow = this.getControl("modifymanshow");
        if (modifyManShow != null) {
            DynamicObject dynamicObject = (DynamicObject)this.getModel().getValue("creator");
            if (dynamicObject != null && dynamicObject.get("name") instanceof OrmLocaleValue) {
                // The creator's name goes into the modifymanshow model field, while the modifyman
                // label above shows the modifier.
                this.getModel().setValue("modifymanshow",
                    ((OrmLocaleValue)dynamicObject.get("name")).getLocaleValue());
                // Writing to the model would mark the form dirty, so the flag is cleared right
                // away.
                this.getView().getModel().setDataChanged(false);
            }
        }
        // 提交时间
        Label sumbittime = this.getControl("sumbittime");
        // The submit time is shown only when createtime holds a Date, formatted to the second.
        if (sumbittime != null && this.getModel().getValue("createtime") instanceof Date) {
            Date date = (Date)this.getModel().getValue("createtime");
            sumbittime.setText(HRDateTimeUtils.format(date, "yyyy-MM-dd HH:mm:ss"));
        }
        // 单据状态
        String billStatus = (String)this.getModel().getValue("billstatus");
        if (HRStringUtils.isNotEmpty(billStatus)) {
            String formId = this.getView().getEntityId();
            // The billstatus combo items of this entity are scanned for the current value. A match
            // shows that item's localized caption and applies the status style.
            List<ComboItem> items = ComboItemUtil.getComboItem(formId, "billstatus");
            if (!CollectionUtils.isEmpty(items)) {
                for (ComboItem comboItem : items) {
                    if (billStatus.equals(comboItem.getValue())) {
                        Label status = this.getControl("billstatusshow");
                        status.setText(comboItem.getCaption().getLocaleValue());
                        this.auditStatusShowStyle("billstatusshow", billStatus);
                    }
                }
            }
        }
    }

    /**
     * 状态显示样式
     *
     * @param labKey 标签key
     * @param billStatus 状态
     */
    private void auditStatusShowStyle(String labKey, String billStatus) {
        // Only the statuses "G", "C" and "F" get their own border, text and background colors. Any
        // other status keeps the label's designed look.
        if ("G".equals(billStatus)) {
            LabelAp labelAp = new LabelAp();
            labelAp.setKey(labKey);
            Border border = new Border();
            border.setBottom("#FFCB78 solid 1px");
            border.setTop("#FFCB78 solid 1px");
            border.setLeft("#FFCB78 solid 1px");
            border.setRight("#FFCB78 solid 1px");
            Style style = new Style();
            style.setBorder(border);
            labelAp.setStyle(style);
            labelAp.setForeColor("#FF991C");
            labelAp.setBackColor("#FFFBF2");
            // Rebuilds the label from new metadata so the client redraws it with the style.
            this.getView().updateControlMetadata(labKey, labelAp.createControl());
            // For "G" the form is also switched to view mode, on top of the style change.
            this.getView().getFormShowParameter().setStatus(OperationStatus.VIEW);
        }
        else if ("C".equals(billStatus)) {
            LabelAp labelAp = new LabelAp();
            labelAp.setKey(labKey);
            Border border = new Border();
            border.setBottom("#6DD18E solid 1px");
            border.setTop("#6DD18E solid 1px");
            border.setLeft("#6DD18E solid 1px");
            border.setRight("#6DD18E solid 1px");
            Style style = new Style();
            style.setBorder(border);
            labelAp.setStyle(style);
            labelAp.setForeColor("#1BA854");
            labelAp.setBackColor("#F2FFF5");
            this.getView().updateControlMetadata(labKey, labelAp.createControl());
        }
        else if ("F".equals(billStatus)) {
            LabelAp labelAp = new LabelAp();
            labelAp.setKey(labKey);
            Border border = new Border();
            border.setBottom("#CCCCCC solid 1px");
            border.setTop("#CCCCCC solid 1px");
            border.setLeft("#CCCCCC solid 1px");
            border.setRight("#CCCCCC solid 1px");
            Style style = new Style();
            style.setBorder(border);
            labelAp.setStyle(style);
            labelAp.setForeColor("#666666");
            labelAp.setBackColor("#F5F5F5");
            this.getView().updateControlMetadata(labKey, labelAp.createControl());
        }
    }

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // Routes clicks on the tbmain toolbar to itemClick, where only the withdraw item is
        // handled.
        this.addItemClickListeners("tbmain");
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        // 撤销
        if ("withdraw".equals(evt.getItemKey())) {
            // 前置校验
            if (this.checkBeforeWithDraw(this.getModel().getDataEntity())) {
                ConfirmCallBackListener confirm = new ConfirmCallBackListener(WITHDRAW_CALLBACK, this);
                this.getView().showConfirm(
                    ResManager.loadKDString("撤销后将终止档案信息变更流程并删除审批单据，是否撤销？", "InfoApprovalPlugin_7",
                        "hr-hspm-formplugin", new Object[0]),
                    MessageBoxOptions.OKCancel, confirm);
            }
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        // 确定，撤销
        MessageBoxResult messageBoxResult = messageBoxClosedEvent.getResult();
        // Only Yes or OK continue; any other result ends here.
        if (!MessageBoxResult.Yes.equals(messageBoxResult) && !MessageBoxResult.OK.equals(messageBoxResult)) {
            return;
        }
        String key = messageBoxClosedEvent.getCallBackId();
        // 撤销
        if (WITHDRAW_CALLBACK.equals(key)) {
            // 前置校验
            if (!this.checkBeforeWithDraw(this.getModel().getDataEntity())) {
                return;
            }
            Tuple<Boolean, String> result = ApprovalBillSupport.withdraw(this.getModel().getDataEntity(true));
            // On success the parent shows the returned message. Either the parent or its own
            // parent gets refreshed if it is a list. The parent is sent
            // pending actions, then this form closes.
            if (result.item1) {
                IFormView parentView = this.getParentView(this.getView());
                if (parentView != null) {
                    parentView.showSuccessNotification(result.item2);
                    if (parentView instanceof ListView) {
                        ((ListView)parentView).refresh();
                    } else {
                        if (this.getParentView(parentView) instanceof ListView) {
                            ((ListView)this.getParentView(parentView)).refresh();
                        }
                    }
                    this.getView().sendFormAction(parentView);
                }
                this.getView().close();
            } else {
                // On failure the returned message is shown and the form stays open.
                this.getView().showErrorNotification(result.item2);
            }
        }
    }

    /**
     * 校验是否能够撤销
     *
     * @param bill dynamicobject
     * @return boolean
     */
    private boolean checkBeforeWithDraw(DynamicObject bill) {
        // 撤销权限
        if (!CommonUtil.hasPerm(this.getView().getEntityId(), "80513207000000ac", "hssc", this.getView())) {
            // A failed check shows the standard no-permission message and stops the withdrawal.
            this.getView().showErrorNotification(HRBaseUtils.getNoPermMsg());
            return false;
        }
        // 重新查询单据进行校验
        bill = INFOAPPROVAL_HELPER.queryOne("billstatus,rejectrecord", bill.getPkValue());
        // Only billstatus and rejectrecord are re-read by primary key. A null result means the
        // bill no longer exists.
        if (bill == null) {
            this.getView().showErrorNotification(
                ResManager.loadKDString("撤销失败：单据已经被删除。", "InfoApprovalPlugin_8", "hr-hspm-formplugin", new Object[0]));
            return false;
        }
        Map<String, String> withDrawResult = ApprovalBillSupport.getWithDrawResult(bill);
        // Only a success value of exactly "0" blocks; any other value, or a missing key, lets the
        // withdrawal go ahead.
        if ("0".equals(withDrawResult.get("success"))) {
            LOGGER.error("checkBeforeWithDraw:withDrawResult:{}", withDrawResult);
            this.getView().showErrorNotification(withDrawResult.get("message"));
            return false;
        }
        return true;
    }

    private IFormView getParentView(IFormView view) {
        // The parent page id comes from the view given, so a second lookup reaches its parent.
        return view.getViewNoPlugin(view.getFormShowParameter().getParentPageId());
    }
}
