/*
 * Form plugin for a batch attachment export page whose attachmententity grid lists employees. When
 * new data is created, it fills the grid from an empIdSet JSON array passed by the opening form.
 * The addnewperson operation opens a permission-limited, multi-select list of assignments, and
 * closedCallBack turns the picked assignment ids back into grid rows. The next and last operations
 * move between the firststep and thirdstep tabs and record the step in isselct; next first checks
 * attachment type, naming rule and watermark text, and openlist shows export records. Three
 * private loaders resolve ids into relation rows, employees and employee ids.
 */
package kd.hr.hspm.formplugin.web.attachment;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.container.Tab;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.sdk.hr.hbp.business.helper.permission.HRPermissionServiceHelper;

/**
 * desc:批量导出附件，人员分录
 */
public final class AttachmentBatchExportEntryGridFieldFormPlugin extends HRDataBaseEdit {

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        /**
         * 通过主界面的携带数据,已选人员,绑定分录
         */
        FormShowParameter parameter = this.getView().getFormShowParameter();
        Map<String, Object> customParams = parameter.getCustomParams();
        Object empIdSet = customParams.get("empIdSet");
        // Each of the three guards leaves the grid empty: a missing parameter, a value that is not
        // a JSONArray, or an empty array.
        if (empIdSet == null) {
            return;
        }
        if (!(empIdSet instanceof JSONArray)) {
            return;
        }
        if (((JSONArray) empIdSet).isEmpty()) {
            return;
        }
        // Elements are parsed through toString, so numeric and string ids both work; for example,
        // ["101", 102] gives {101, 102}. The Set drops duplicates, so each employee gets one row,
        // and a non-numeric element throws NumberFormatException.
        Set<Long> idSet = ((JSONArray) empIdSet).stream().map((s) -> Long.parseLong(s.toString())).collect(Collectors.toSet());
        DynamicObject dataEntity = this.getModel().getDataEntity(true);
        DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("attachmententity");

        // Both lookups run once for the whole id set, not once per row. An id missing from either
        // map still gets a row, with only the fields that map would have supplied left unset.
        Map<Long, DynamicObject> empPosorgrelQueryMap = this.getEmpPosorgrelQueryMap(idSet);
        Map<Long, DynamicObject> employeeMap = this.getEmployeeMap(idSet);

        for (Long id : idSet) {
            DynamicObject empPosorgrelObj = empPosorgrelQueryMap.get(id);
            DynamicObject empDyn = employeeMap.get(id);

            DynamicObject addNew = entryEntity.addNew();
            addNew.set("employee_id", id);

            // Relation and organisation fields are filled only when getEmpPosorgrelQueryMap
            // found a primary, latest-sequence relation row for this employee.
            if (empPosorgrelObj != null) {
                addNew.set("empposorgrel_id", empPosorgrelObj.getLong("id"));

                DynamicObject adminOrg = empPosorgrelObj.getDynamicObject("adminorg");
                if (adminOrg != null) {
                    addNew.set("hrorg", adminOrg);
                }
                // 关联字段
                addNew.set("hrorg_id", empPosorgrelObj.getLong("adminorg.id"));
            }

            // assignment_id comes from the employee record's assignment reference, which exists
            // only for current-version employees with an active, undeleted assignment.
            if (empDyn != null) {
                // 任职经历
                DynamicObject assignmentObj = empDyn.getDynamicObject("assignment");
                if (assignmentObj != null) {
                    addNew.set("assignment_id", assignmentObj.getLong("id"));
                }
            }
        }

        // The rows were filled with bare *_id values; loadRefence loads the referenced objects
        // onto the data entity, so the reference fields carry their data and not just ids.
        BusinessDataServiceHelper.loadRefence(new Object[]{dataEntity}, dataEntity.getDataEntityType());
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // 获取操作的key
        FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();
        // 点击了指定人员的操作过程
        if ("addnewperson".equals(operateKey)) {
            DynamicObjectCollection entity = getModel().getDataEntity(true).getDynamicObjectCollection("attachmententity");
            // Employees already in the grid are collected so the picker can exclude them, which
            // stops the same person being added twice through this dialog.
            Set<Long> empIds = entity.stream().map(obj -> obj.getLong("employee.id")).collect(Collectors.toSet());
            ListShowParameter listShowParameter = new ListShowParameter();
            listShowParameter.setFormId("hrpi_employeorgquerlistf7");
            listShowParameter.setBillFormId("hspm_assignmentlist");
            listShowParameter.setMultiSelect(true);
            listShowParameter.setLookUp(true);
            listShowParameter.setHasRight(true);
            // The fieldval action id links the picker's result to the matching branch in
            // closedCallBack.
            listShowParameter.setCloseCallBack(new CloseCallBack(this, "fieldval"));
            listShowParameter.getOpenStyle().setShowType(ShowType.Modal);
            listShowParameter.setCustomParam("numberKey", "employee.empnumber");
            listShowParameter.setCustomParam("nameKey", "employee.name");
            // The base filter keeps primary assignments that are not deleted, excludes employees
            // already listed, and requires current-version employees with data status 1.
            QFilter empQF = new QFilter("isprimary", "=", "1");
            // 已选人员
            if (empIds.size() > 0) {
                empQF.and(new QFilter("employee.id", "not in", empIds));
            }
            // 当前版本
            empQF.and("employee.iscurrentversion", "=", "1");
            // 数据状态
            empQF.and("employee.datastatus", "=", "1");
            // 未删除数据
            empQF.and("isdeleted", "=", "0");

            // A row passes if it is hired with assignmentstatus 1, or not hired with
            // assignmentstatus 0. The two pairs are ORed and then ANDed onto the base filter, so
            // mixed combinations are excluded.
            QFilter isHiredTrueQF = new QFilter("hrpi_empentrel.ishired", "=", "1").and("assignmentstatus", "=", "1");
            QFilter isHiredFalseQF = new QFilter("hrpi_empentrel.ishired", "=", "0").and("assignmentstatus", "=", "0");
            empQF.and(isHiredTrueQF.or(isHiredFalseQF));


            // 数据权限过滤
            String appId = this.getView().getFormShowParameter().getAppId();
            // The current user's data rules on hspm_assignmentquery, one for adminorg and one for
            // persongroup, yield sets of allowed ids. Each set narrows the filter only when it is
            // non-null and non-empty, so an empty rule adds no restriction.
            QFilter adminOrgDataRule = HRPermissionServiceHelper.getDataRuleForBdProp(UserServiceHelper.getCurrentUserId(), appId,
                    "hspm_assignmentquery", "adminorg", "47150e89000000ac", new HashMap(1));
            QFilter personGroupDataRule = HRPermissionServiceHelper.getDataRuleForBdProp(UserServiceHelper.getCurrentUserId(), appId,
                    "hspm_assignmentquery", "persongroup", "47150e89000000ac", new HashMap(1));
            // 获取有权所有组织
            HasPermOrgResult allPermOrgs = PermissionServiceHelper.getAllPermOrgs(UserServiceHelper.getCurrentUserId(), "25",
                    appId, "hspm_assignmentquery", "47150e89000000ac");
            List<Long> hasPermOrgs = allPermOrgs.getHasPermOrgs();
            if (adminOrgDataRule != null) {
                Set<Long> adminorgSet = (HashSet<Long>) adminOrgDataRule.getValue();
                if (adminorgSet != null && !adminorgSet.isEmpty()) {
                    empQF.and(new QFilter("adminorg.id", "in", adminorgSet));
                    // The same adminorg set is also handed to the list form as a serialized filter
                    // under bizQFilterKey.
                    listShowParameter.setCustomParam("bizQFilterKey", new QFilter("adminorg", "in", adminorgSet).toSerializedString());
                }
            }
            if (personGroupDataRule != null) {
                Set<Long> personGroupSet = (HashSet<Long>) personGroupDataRule.getValue();
                if (personGroupSet != null && !personGroupSet.isEmpty()) {
                    empQF.and("persongroup.id", "in", personGroupSet);
                }
            }
            // The org restriction is skipped when the user has all-org permission or the permitted
            // list is null or empty; in that case org.id is left unfiltered.
            if (!allPermOrgs.hasAllOrgPerm() && hasPermOrgs != null && hasPermOrgs.size() > 0) {
                empQF.and("org.id", "in", hasPermOrgs);
            }

            listShowParameter.getListFilterParameter().setFilter(empQF);
            StyleCss inlineStyleCss = new StyleCss();
            inlineStyleCss.setHeight("600");
            inlineStyleCss.setWidth("1000");
            listShowParameter.getOpenStyle().setInlineStyleCss(inlineStyleCss);

            this.getView().showForm(listShowParameter);
        }
        //点击下一步时
        if ("next".equals(operateKey)) {

            DynamicObject entity = getModel().getDataEntity();
            DynamicObjectCollection attachmentTypes = entity.getDynamicObjectCollection("attachmenttype");
            String attachmentnamerule = entity.getString("attachmentnamerule");
            boolean shuiyin = entity.getBoolean("watermarksettingswitch");
            String texttype = entity.getString("texttype");
            String text = entity.getString("text");
            // Every failed check is collected and shown in one tip, joined by commas, and the tab
            // only advances when no check fails.
            List<String> messageList = new ArrayList<>();
            if (attachmentTypes.isEmpty()) {
                messageList.add(ResManager.loadKDString("请填写附件类型", "AttachmentBatchExportEntryGridFieldFormPlugin_0", "hr-hspm-formplugin", new Object[0]));
            }
            if (attachmentnamerule == null) {
                messageList.add(ResManager.loadKDString("请填写命名规则", "AttachmentBatchExportEntryGridFieldFormPlugin_1", "hr-hspm-formplugin", new Object[0]));
            }
            // Custom text is required only when the watermark switch is on and texttype is 0 or 1;
            // other text types pass without it.
            if (shuiyin && (texttype.equals("0") || texttype.equals("1")) ) {
                if(StringUtils.isBlank(text))
                    messageList.add(ResManager.loadKDString("请填写自定义内容", "AttachmentBatchExportEntryGridFieldFormPlugin_2", "hr-hspm-formplugin", new Object[0]));
            }
            if (messageList.isEmpty()) {
                Tab tabContainer = this.getView().getControl("tabap");
                tabContainer.activeTab("thirdstep");
                // isselct holds the current step: 2 after moving to thirdstep, and 1 after going
                // back to firststep.
                this.getModel().setValue("isselct", 2);
            } else {
                String joinMessage = String.join(",", messageList);
                this.getView().showTipNotification(joinMessage);
            }
        }
        // Going back to the first tab needs no validation.
        if ("last".equals(operateKey)) {
            Tab tabContainer = this.getView().getControl("tabap");
            tabContainer.activeTab("firststep");
            this.getModel().setValue("isselct", 1);
        }
        if ("openlist".equals(operateKey)) {
            String attachmentExportId = (String) this.getModel().getValue("attachmentexportid");
            List<Long> idList = new ArrayList<>();
            // A blank attachmentexportid leaves idList empty, so the record list opens with no id
            // filter.
            if (!StringUtils.isBlank(attachmentExportId)) {
                idList.add(Long.valueOf(attachmentExportId));
            }
            ListShowParameter listShowParameter = new ListShowParameter();
            listShowParameter.setBillFormId("hspm_attachmentrecord");
            OpenStyle openStyle = listShowParameter.getOpenStyle();
            openStyle.setShowType(ShowType.Modal);
            if (idList.size() > 0) {
                QFilter qFilter = new QFilter("id", "in", idList);
                listShowParameter.getListFilterParameter().setFilter(qFilter);
            }
            this.getView().showForm(listShowParameter);

        }
    }

    @Override
    public void beforeClosed(BeforeClosedEvent beforeClosedEvent) {
        // Turning off the data-change check lets the page close without a prompt about unsaved
        // changes.
        beforeClosedEvent.setCheckDataChange(false);
        super.beforeClosed(beforeClosedEvent);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent e) {
        // 获取回调标识返回参数
        String actionId = e.getActionId();
        // 新增要填入人员
        if ("fieldval".equals(actionId)) {
            // The return data holds the chosen assignment rows; when it is null or empty, the grid
            // is left as it was.
            ListSelectedRowCollection listSelectedRows = (ListSelectedRowCollection) e.getReturnData();
            DynamicObject dataEntity = this.getModel().getDataEntity(true);
            if (listSelectedRows != null && !listSelectedRows.isEmpty()) {
                // 任职经历id
                Set<Object> assignmentIds = listSelectedRows.stream().map(ListSelectedRow::getPrimaryKeyValue).collect(Collectors.toSet());
                // The picked rows carry assignment ids. These are mapped to employee ids first,
                // and those employee ids then to relation rows, with both lookups done in bulk.
                Map<Long, Long> empAssignmentMap = this.getEmpIdsMap(assignmentIds);

                Map<Long, DynamicObject> empPosorgrelQueryMap = this.getEmpPosorgrelQueryMap(new HashSet<>(empAssignmentMap.values()));

                for (ListSelectedRow listSelectedRow : listSelectedRows) {
                    DynamicObjectCollection entity = dataEntity.getDynamicObjectCollection("attachmententity");
                    DynamicObject entityObj = entity.addNew();

                    // An assignment that getEmpIdsMap dropped (deleted, not status 1, or without
                    // an employee) gives a null employee id, but its row is still added with
                    // assignment_id set.
                    Long id = (Long) listSelectedRow.getPrimaryKeyValue();
                    // 人员ID
                    Long employeeId = empAssignmentMap.get(id);
                    DynamicObject empPosorgrelObj = empPosorgrelQueryMap.get(employeeId);
                    // 将任职经历获取到的人员Id
                    entityObj.set("employee_id", employeeId);

                    if (empPosorgrelObj != null) {
                        entityObj.set("empposorgrel_id", empPosorgrelObj.getLong("id"));
                        DynamicObject adminOrg = empPosorgrelObj.getDynamicObject("adminorg");
                        if (adminOrg != null) {
                            entityObj.set("hrorg", adminOrg);
                        }
                    }

                    entityObj.set("assignment_id", id);

                }

                // References are resolved before the refresh, and updateView redraws only the
                // grid.
                BusinessDataServiceHelper.loadRefence(new Object[]{dataEntity}, dataEntity.getDataEntityType());
                this.getView().updateView("attachmententity");
            }
        }
    }

    /**
     * 人员任职经历查询
     *
     * @param empIds:人员id
     */
    private Map<Long, DynamicObject> getEmpPosorgrelQueryMap(Set<?> empIds) {
        // Loads primary, latest-sequence hrpi_empposorgrel rows on primary assignments for the
        // given employees, drops rows without an employee, and keys the rest by employee id. If
        // one employee still has several rows, the first one returned is kept.
        QFilter qFilter = new QFilter("employee.id", "in", empIds);
        qFilter.and("isprimary", "=", true);
        qFilter.and("assignment.isprimary", "=", true);
        qFilter.and("isseqlatestrecord", "=", true);

        DynamicObject[] empPosorgrelQueryData = BusinessDataServiceHelper.load("hrpi_empposorgrel", "adminorg,employee,id,name,job,position", qFilter.toArray());
        return Arrays.stream(empPosorgrelQueryData).
                filter(obj -> obj.getDynamicObject("employee") != null)
                .collect(Collectors.toMap(obj -> obj.getLong("employee.id"), obj -> obj, (existingValue, newValue) -> existingValue));
    }

    /**
     * 人员查询
     *
     * @param empIds:人员id
     */
    private Map<Long, DynamicObject> getEmployeeMap(Set<?> empIds) {
        // Keys hrpi_employee records by id, keeping only current-version employees with data
        // status 1 whose assignment is undeleted with status 1. Ids that fail these tests are
        // absent from the map.
        QFilter empQF = new QFilter("id", "in", empIds);
        empQF.and("assignment.isdeleted", "=", "0");
        empQF.and("assignment.assignmentstatus", "=", "1");
        empQF.and("iscurrentversion", "=", "1");
        empQF.and("datastatus", "=", "1");
        DynamicObject[] empQueryData = BusinessDataServiceHelper.load("hrpi_employee", "empnumber,id,name,headsculpture,assignment", empQF.toArray());
        return Arrays.stream(empQueryData).collect(Collectors.toMap(obj -> obj.getLong("id"), obj -> obj));
    }

    /**
     * 任职经历id对应的人员id
     *
     * @param empIds:任职经历id
     */
    private Map<Long, Long> getEmpIdsMap(Set<?> empIds) {
        // Maps assignment id to employee id over undeleted hrpi_assignment rows with status 1 and
        // a non-null employee. For example, picking assignments 7 and 8 of employee 3 gives {7=3,
        // 8=3}, and closedCallBack then adds two grid rows for employee 3.
        QFilter empQF = new QFilter("id", "in", empIds);
        empQF.and("isdeleted", "=", "0");
        empQF.and("assignmentstatus", "=", "1");
        DynamicObject[] empQueryData = BusinessDataServiceHelper.load("hrpi_assignment", "employee,id,name", empQF.toArray());
        return Arrays.stream(empQueryData).
                filter(obj -> obj.getDynamicObject("employee") != null)
                .collect(Collectors.toMap(obj -> obj.getLong("id"), obj -> obj.getLong("employee.id")));
    }
}
