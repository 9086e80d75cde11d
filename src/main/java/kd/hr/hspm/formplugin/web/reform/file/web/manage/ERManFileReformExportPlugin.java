/*
 * Drives export and import of employee-model entities from an assignment list. While the list is
 * shown, setFilter caches the merged query filters in the page cache. On the two export
 * operations, beforeDoOperation first opens a modal confirm form and cancels; when the operation
 * runs again with operateConfirm set, it fills permission parameters for the chosen entity. Import
 * fills the same parameters for every permitted entity. beforeShowConfirmMessage packs either the
 * selected rows or the cached filters plus filter-panel values into extParams, which
 * beforeQueryPrimaryKeys turns into an assignment query and then into ids of the exported entity.
 * afterQueryData fills job-relation fields on exported hrpi_empposorgrel rows, and
 * beforeCallOperation records which of those fields each imported row clears.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.filter.FilterKeyValue;
import kd.bos.entity.filter.FilterKeyValueCollection;
import kd.bos.exception.KDBizException;
import kd.bos.filter.FilterContainer;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.SessionManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.util.CollectionUtils;
import kd.hr.expt.common.plugin.AfterQueryDataEventArgs;
import kd.hr.expt.common.plugin.BeforeQueryPrimaryKeysEventArgs;
import kd.hr.expt.common.plugin.BeforeShowConfirmMessageEventArgs;
import kd.hr.expt.common.plugin.HRExportPlugin;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.hr.hspm.business.domain.assigmentquery.service.IAssignmentQueryDomainService;
import kd.hr.hspm.business.util.EmpJobRelQueryUtil;
import kd.hr.impt.common.dto.ImportBillData;
import kd.hr.impt.common.plugin.BeforeCallOperationEventArgs;
import kd.hr.impt.common.plugin.HRImportPlugin;
import kd.hrmp.hrpi.business.application.service.IEmployeeModelConfigApplicationService;
import kd.hrmp.hrpi.business.domain.config.IDevParamConfigDomainService;
import kd.hrmp.hrpi.common.constants.dto.EmployeeModelConfigDTO;
import kd.hrmp.hrpi.common.enums.EmployeeModelConfigTypeEnum;
import kd.hrmp.hrpi.common.util.ConvertUtils;

/**
 * List, export and import hooks live in one class and share state through the list view's page
 * cache under the keys setFilter_qFilter, operateKey, listSelectedData and numberEntity; export
 * hooks reach that cache by looking the list view up by page id.
 */
public final class ERManFileReformExportPlugin extends HRDataBaseList implements HRExportPlugin, HRImportPlugin {

    /**
     * 日志类
     */
    private static final Log LOGGER = LogFactory.getLog(ERManFileReformExportPlugin.class);

    // 分岗分职字段查询列表
    private static final String EMPJOBREL_SELECT = "orgrelseq,startdate,enddate,jobscm,jobscm.name,"
            + "jobgradescm,jobgradescm.name,jobgrade,jobgrade.name,"
            + "joblevelscm,joblevelscm.name,joblevel,joblevel.name,"
            + "assignment.id";

    // 分岗分职字段名称列表（用于 clearFields）
    private static final List<String> VIRTUAL_FIELD_NAMES = Arrays.asList(
            "jobscm", "jobgradescm", "jobgrade", "joblevelscm", "joblevel");

    /**
     * 设置列表过滤条件，并缓存合并后的过滤条件供导出使用
     */
    @Override
    public void setFilter(SetFilterEvent filterEvent) {
        // Parent filtering runs first, then deleted rows are excluded by requiring isdeleted to
        // equal '0'.
        super.setFilter(filterEvent);
        // 默认添加未删除的数据
        filterEvent.getQFilters().add(new QFilter("isdeleted", "=", '0'));
        // 缓存过滤条件
        List<String> serializeQFilters = Lists.newArrayListWithExpectedSize(10);
        // Each non-null merged filter is turned into its serialized string so the whole list can
        // be stored as JSON text and rebuilt one by one by getQFilter during export.
        List<QFilter> mergeQFilters = filterEvent.getMergeQFilters();
        for (QFilter mergeQFilter : mergeQFilters) {
            if (mergeQFilter != null) serializeQFilters.add(mergeQFilter.toSerializedString());
        }

        // Overwritten on every filter refresh, so the cache holds the latest list filter;
        // beforeShowConfirmMessage sends it only when no rows are selected.
        this.getPageCache().put("setFilter_qFilter", SerializationUtils.toJsonString(serializeQFilters));
    }

    /**
     * 操作前事件
     * @param args 参数
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        FormOperate formOperate = (FormOperate) args.getSource();
        // Import needs its multi-entity permission parameters on the view's show parameter before
        // the operation continues.
        if(formOperate.getOperateKey().equals("importdata_hr")){
            importdataHrData(formShowParameter);
        }
        // Both export keys share one path: the first pass opens the confirm form and cancels, the
        // second pass carries the operateConfirm option and fills the parameters.
        if (formOperate.getOperateKey().equals("export_from_expttpl_hr")
                || formOperate.getOperateKey().equals("export_from_impttpl_hr")) {
            exportFromHrData(args, formShowParameter, formOperate);
        }
        // Stored for every operation, not only exports, so beforeShowConfirmMessage can check
        // whether the last operation was one of the two export keys and return early otherwise.
        this.getPageCache().put("operateKey",formOperate.getOperateKey());
    }

    /**
     * 处理导出时的确认弹窗
     * options-是否弹窗等参数
     * formShowParameter-自定义参数
     */
    private void exportFromHrData(BeforeDoOperationEventArgs args, FormShowParameter formShowParameter, FormOperate formOperate) {
        OperateOption option = formOperate.getOption();
        String operateConfirm = option.getVariableValue("operateConfirm", null);
        // An empty operateConfirm option marks the first click, which only opens the confirm form.
        if(StringUtils.isEmpty(operateConfirm)){
            exportedShowConfirm(args,formOperate);
        }else{
            // On the second pass the page cache must hold numberEntity as a JSON map with a number
            // key; that single entity number is given the export permission item through
            // importedParams.
            String numberEntityStr = this.getView().getPageCache().get("numberEntity");
            Map<String, Object> numberEntityMap = (Map<String, Object>) SerializationUtils.fromJsonString(numberEntityStr, Map.class);
            importedParams(formShowParameter,"4730fc9f000004ae", Collections.singleton(numberEntityMap.get("number").toString()));
        }
    }



    /**
     * 员工导入：筛选有导入权限的实体并设置参数
     */
    private void importdataHrData(FormShowParameter formShowParameter) {
        // 权限参数处理
        List<EmployeeModelConfigDTO> employeeModelConfigDtoList = IEmployeeModelConfigApplicationService.getInstance().listAllConfig();
        // Entity numbers listed under batchInformation_entity_blacklist are dropped even when
        // their model type qualifies.
        List<String> entityConfigBlackList = IDevParamConfigDomainService.getInstance().queryBusinessValueListByBusinessKey("batchInformation_entity_blacklist");
        // Keeps entities whose model is the employee, employee-attached or assignment-attached
        // type; collecting into a set removes duplicate entity numbers.
        Set<String> entityList = employeeModelConfigDtoList.stream()
                .filter(e->(e.getEmployeeModel().equals(EmployeeModelConfigTypeEnum.EMPLOYEE_MODEL.getCode())
                                || e.getEmployeeModel().equals(EmployeeModelConfigTypeEnum.EMPLOYEE_ATTACH_MODEL.getCode())
                                ||e.getEmployeeModel().equals(EmployeeModelConfigTypeEnum.ASSIGNMENT_ATTACH_MODEL.getCode()))
                        && !entityConfigBlackList.contains(e.getEntityNumber())).map(EmployeeModelConfigDTO::getEntityNumber).collect(Collectors.toSet());
        // Removing through the iterator filters the set in place; each entity is checked for the
        // current user against the form's permission app id and the import permission item.
        Iterator<String> iterator = entityList.iterator();
        Long userId = RequestContext.get().getCurrUserId();
        while (iterator.hasNext()) {
            String next = iterator.next();
            boolean isPermission = PermissionServiceHelper.checkPermission(userId, formShowParameter.getCheckRightAppId(),
                    next, "4730fc9f000003ae");
            if (!isPermission) {
                iterator.remove();
            }
        }
        // If every entity was removed, importedParams returns at once and no custom parameters are
        // set.
        importedParams(formShowParameter,"4730fc9f000003ae",entityList);
    }
    /**
     * Builds three comma-joined custom parameters from the same set, so the n-th entry of each
     * names the same entity. Example: entities A and B, type T and app id X give multiEntities
     * A,B, multiEntiPermit A:T,B:T and multiEntiAppId A:X,B:X.
     */
    private void importedParams(FormShowParameter formShowParameter,String type, Set<String> entityList) {
        if (CollectionUtils.isEmpty(entityList)) {
            return;
        }
        String entities = String.join(",", entityList);
        formShowParameter.setCustomParam("multiEntities", entities);

        StringBuilder sbPermit = new StringBuilder();
        StringBuilder sbAppId = new StringBuilder();
        String appId = formShowParameter.getAppId();
        for (String entity : entityList) {
            // The first entry is written without a leading comma; every later entry is prefixed
            // with one.
            if (sbPermit.length() == 0) {
                sbPermit.append(entity).append(":").append(type);
                sbAppId.append(entity).append(":").append(appId);
            } else {
                sbPermit.append(",").append(entity).append(":").append(type);
                sbAppId.append(",").append(entity).append(":").append(appId);
            }
        }
        formShowParameter.setCustomParam("multiEntiPermit", sbPermit.toString());
        formShowParameter.setCustomParam("multiEntiAppId", sbAppId.toString());
    }

    /**
     * 进行导出前弹窗
     */
    private void exportedShowConfirm(BeforeDoOperationEventArgs args, FormOperate formOperate) {
        // Opens hspm_entityexportconform as a modal list and passes the current operate key to it
        // as a custom parameter.
        ListShowParameter listShowParameter = new ListShowParameter();
        listShowParameter.setFormId("hspm_entityexportconform");
        OpenStyle openStyle = listShowParameter.getOpenStyle();
        openStyle.setShowType(ShowType.Modal);
        listShowParameter.setCustomParam("operateKey", formOperate.getOperateKey());
        // Selected rows are serialized into the big-object cache; with no selection the entry is
        // reset to null so a selection from an earlier export cannot narrow this one.
        if (CollectionUtils.isNotEmpty(args.getListSelectedData())) {
            this.getView().getPageCache().putBigObject("listSelectedData", SerializationUtils.toJsonString(args.getListSelectedData()));
        } else {
            this.getView().getPageCache().putBigObject("listSelectedData", null);
        }
        this.getView().showForm(listShowParameter);
        // Cancelling ends this first pass; nothing is exported until the operation runs again with
        // operateConfirm set.
        args.setCancel(true);
    }

    /**
     * 操作前弹窗事件
     */
    @Override
    public void beforeShowConfirmMessage(BeforeShowConfirmMessageEventArgs args) {
        HRExportPlugin.super.beforeShowConfirmMessage(args);
        // The export runs outside the list view, so the list view is fetched by page id, without
        // plugins, to read its page cache and its filter control.
        IFormView view = SessionManager.getCurrent().getViewNoPlugin(args.getPageId());
        String numberEntityStr = view.getPageCache().get("numberEntity");
        String operateKey = view.getPageCache().get("operateKey");
        // Only the two export operations get extParams and the custom tip; any other operation
        // keeps what the parent hook set.
        if(!"export_from_expttpl_hr".equals(operateKey)
        && !"export_from_impttpl_hr".equals(operateKey)){
            return;
        }
        // numberEntity must be in the list view's cache with name and type keys: name fills the
        // tip and type is sent as employeeModel.
        Map<String, Object> numberEntityMap = (Map<String, Object>) SerializationUtils.fromJsonString(numberEntityStr, Map.class);
        args.setQueryEntityId(null);
        String name = numberEntityMap.get("name").toString();
        String type = numberEntityMap.get("type").toString();
        // Values from the other-filter section of the filtercontainerap control are gathered into
        // filtersMap by field name.
        FilterContainer filterContainer = view.getControl("filtercontainerap");
        List<FilterKeyValueCollection> filterValueCollection = filterContainer.getCachedFilterValues().getOtherFilterValues().getFilterValueCollection();
        Map<String,Object>  extParamsMap=  Maps.newHashMapWithExpectedSize(16);
        extParamsMap.put("employeeModel",type);
        Map<String, Object> filtersMap =  Maps.newHashMapWithExpectedSize(16);
        filtersMap(filterValueCollection, filtersMap);
        String listSelectedDataStr = view.getPageCache().getBigObject("listSelectedData");
        // A selection takes priority: when rows were selected only listSelectedData and
        // employeeModel are sent, and neither the cached list filters nor the panel values are
        // included.
        if(StringUtils.isNotEmpty(listSelectedDataStr)){
            extParamsMap.put("listSelectedData",listSelectedDataStr);
            args.setExtParams(SerializationUtils.toJsonString(extParamsMap));
        }else {
            // With no selection, the serialized list filters cached by setFilter and the panel
            // values are both sent, and beforeQueryPrimaryKeys adds both to the same filter list.
            String qFilterSetStr = view.getPageCache().get("setFilter_qFilter");
            if(StringUtils.isNotEmpty(qFilterSetStr)){
                List<String> qFilterList=(List<String>)SerializationUtils.fromJsonString(qFilterSetStr, List.class);
                extParamsMap.put("setFilter_qFilter",qFilterList);
            }
            extParamsMap.put("filtersMap",filtersMap);
            args.setExtParams(SerializationUtils.toJsonString(extParamsMap));
        }
        // The entity name fills the %1$s slot of the localized tip.
        args.setTips(ResManager.loadKDString("当前操作将导出%1$s，确认是否导出？", "ERManFileReformExportPlugin_0", "hr-hspm-formplugin",name));
    }

    /**
     * 封装选区
     */
    private void filtersMap(List<FilterKeyValueCollection> filterValueCollection, Map<String, Object> filtersMap) {
        // Each filter row is a list of key/value pairs: a FieldName pair registers the field with
        // a null value, and a value pair assigns its non-empty value list to every field
        // registered so far in that row. Example: FieldName [org.id] then value ["10","20"] gives
        // org.id -> ["10","20"]; an empty value list leaves org.id mapped to null, which
        // getAssignmentQueryQFilter later skips.
        filterValueCollection.forEach(item -> {
            List<FilterKeyValue> filterKeyValueList = item.getFilterKeyValues();
            Map<String, Object> filterMap = Maps.newHashMapWithExpectedSize(16);
            filterKeyValueList.forEach(filterKeyValue -> {
                if (filterKeyValue.getKey().equals("FieldName")) {
                    String fieldName = filterKeyValue.getValue().get(0).toString();
                    // putIfAbsent keeps a value already assigned to the same field in this row.
                    filterMap.putIfAbsent(fieldName, null);
                }
                if (filterKeyValue.getKey().equals("value")) {
                    List<Object> fieldValue = filterKeyValue.getValue();
                    if (!filterMap.isEmpty()) {
                        for (Map.Entry<String, Object> entry : filterMap.entrySet()) {
                            if (!fieldValue.isEmpty()) {
                                filterMap.put(entry.getKey(), fieldValue);
                            }
                        }
                    }
                }
            });
            // Rows are merged into one map, so a field that appears in two rows keeps the later
            // row's entry.
            filtersMap.putAll(filterMap);
        });
    }

    /**
     * 导出的数据获取
     */
    @Override
    public void beforeQueryPrimaryKeys(BeforeQueryPrimaryKeysEventArgs args) {
        // Collects only the final id filter handed back for the export query.
        List<QFilter> list=new LinkedList();
        String extParams = args.getExtParams();
        String exportEntityNumber = args.getEntityId();
        // Without extParams no filters are set on args, so the export query keeps whatever it
        // already had.
        if(StringUtils.isEmpty(extParams)){
            LOGGER.info("ERManFileReformExportPlugin.beforeQueryPrimaryKeys extParams is null :{}",exportEntityNumber);
            return;
        }
        Map<String,Object> extParamsMap = (Map<String, Object>) SerializationUtils.fromJsonString(extParams, Map.class);
        Object listSelectedDataObj = extParamsMap.get("listSelectedData");
        List<QFilter> qFilterList = Lists.newArrayListWithExpectedSize(10);
        // Selected rows' primary keys, converted to longs, become an id-in filter on the
        // assignment query.
        if (!ObjectUtils.isEmpty(listSelectedDataObj)) {
            ListSelectedRowCollection listSelectedRows = SerializationUtils.fromJsonString((listSelectedDataObj.toString()), ListSelectedRowCollection.class);
            Set<Long> assignmentIds = Arrays.stream(listSelectedRows.getPrimaryKeyValues()).map(ConvertUtils::toLong).collect(Collectors.toSet());
            QFilter assignmentQueryQFilter = new QFilter("id", "in", assignmentIds);
            qFilterList.add(assignmentQueryQFilter);
        }
        // Panel values and cached list filters go into the same filter list; each is present only
        // when no rows were selected.
        Object filtersMapObj = extParamsMap.get("filtersMap");
        if(filtersMapObj!=null){
            getAssignmentQueryQFilter(qFilterList, filtersMapObj);
        }
        Object qFilterListObj = extParamsMap.get("setFilter_qFilter");
        if(qFilterListObj!=null){
            getQFilter(qFilterList, qFilterListObj);
        }
        // employeeModel decides which kind of id the export entity is filtered by.
        Object entityType = extParamsMap.get("employeeModel");
        List<Long> ids =Lists.newArrayListWithExpectedSize(10);
        // Each assignment row yields its own id and, through hrpi_employee.id, the id of its
        // employee.
        String selectFields = "id,hrpi_employee.id";
        String employeeId = "hrpi_employee.id";
        QFilter[] qFilters = qFilterList.toArray(new QFilter[0]);
        DynamicObjectCollection assignmentQueries = IAssignmentQueryDomainService.getInstance().query(selectFields, qFilters, null);
        if (CollectionUtils.isNotEmpty(assignmentQueries)) {
            // Employee ids skip rows with an empty employee reference and assignment ids skip zero
            // ids; both are sets, so an employee with several assignments appears once.
            Set<Long> employeeIdSet = assignmentQueries.stream().filter(assignmentQuery -> !ObjectUtils.isEmpty(assignmentQuery.get(employeeId)))
                    .map(assignmentQuery -> assignmentQuery.getLong(employeeId)).collect(Collectors.toSet());
            Set<Long> assignmentIdSet = assignmentQueries.stream().filter(assignmentQuery -> assignmentQuery != null && assignmentQuery.getLong("id") != 0)
                    .map(assignmentQuery -> assignmentQuery.getLong("id")).collect(Collectors.toSet());
            HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(exportEntityNumber);
            DynamicObject[] dynamicObjects=null;
            // For the employee model the export entity is keyed by employee id, so the employee
            // ids are used directly.
            if (EmployeeModelConfigTypeEnum.EMPLOYEE_MODEL.getCode().equals(entityType)) {
                ids = employeeIdSet.stream().map(ConvertUtils::toLong).collect(Collectors.toList());
            }else{
                // Attached models load the export entity's own ids through its assignment or
                // employee reference field; if neither type matches or nothing loads, ids stays an
                // empty list.
                if(EmployeeModelConfigTypeEnum.ASSIGNMENT_ATTACH_MODEL.getCode().equals(entityType)){
                    dynamicObjects = hrBaseServiceHelper.load("id", new QFilter[]{new QFilter("assignment", "in", assignmentIdSet)});
                }
                if( EmployeeModelConfigTypeEnum.EMPLOYEE_ATTACH_MODEL.getCode().equals(entityType)){
                    dynamicObjects = hrBaseServiceHelper.load("id", new QFilter[]{new QFilter("employee", "in", employeeIdSet)});
                }
                if (dynamicObjects!=null && dynamicObjects.length > 0) {
                    ids = Arrays.stream(dynamicObjects).map((dynamicObject) -> {
                        return dynamicObject.getLong("id");
                    }).collect(Collectors.toList());
                }
            }
            list.add(new QFilter("id", "in", ids));
        } else {
            // With no matching assignments the always-false condition 1 != 1 makes the export
            // return no rows rather than leaving it unfiltered.
            list.add(new QFilter("1", "!=", 1));
        }
        args.setqFilters(list.toArray(new QFilter[0]));
    }


    /**
     * Rebuilds each serialized string from setFilter into a QFilter, skipping blanks; a value that
     * is not a list is logged and raises KDBizException, which stops the export.
     */
    private void getQFilter(List<QFilter> qFilterList, Object qFilterListObj) {
        if(ObjectUtils.isEmpty(qFilterListObj)){
            return;
        }
        if(qFilterListObj instanceof List){
            List<String> qFilterJsonList=(List<String>)qFilterListObj;
            for(String qFilterJson:qFilterJsonList){
                if(StringUtils.isEmpty(qFilterJson)){
                    continue;
                }
                QFilter qFilter = QFilter.fromSerializedString(qFilterJson);
                qFilterList.add(qFilter);
            }
        }else{
            LOGGER.error("qFilterListObj type error");
            throw new KDBizException("qFilterListObj type error");
        }
    }

    /**
     * Turns each panel field into an in filter on its field name, keeping only values that convert
     * to a non-zero long. Example: org.id -> ["10","","0"] gives org.id in (10), while a field
     * whose values all drop out adds no filter.
     */
    private void getAssignmentQueryQFilter(List<QFilter> qFilterList, Object filtersMapObj) {
        if (!ObjectUtils.isEmpty(filtersMapObj)) {
            Map<String,Object> filtersMap = (Map)filtersMapObj;
            Iterator iterator = filtersMap.entrySet().iterator();
            while(iterator.hasNext()) {
                Map.Entry<String, Object> entry = (Map.Entry)iterator.next();
                String fieldName = entry.getKey();
                if (!ObjectUtils.isEmpty(entry.getValue()) && entry.getValue() instanceof List) {
                    List<Long> valueList = Lists.newArrayListWithExpectedSize(10);
                    List<String> strValueList = (List)entry.getValue();
                    for (String value : strValueList) {
                        if (StringUtils.isNotEmpty(value) && ConvertUtils.toLong(value) != 0L) {
                            valueList.add(ConvertUtils.toLong(value));
                        }
                    }
                    if (CollectionUtils.isNotEmpty(valueList)) {
                        qFilterList.add(new QFilter(fieldName, "in", valueList));
                    }
                }
            }
        }
    }

    /**
     * 导出事件：为查询结果填充分岗分职字段
     */
    @Override
    public void afterQueryData(AfterQueryDataEventArgs e) {
        // Only exports of hrpi_empposorgrel are changed; the entity type is read from the first
        // row alone, so every row is taken to share it.
        List<DynamicObject> dataList = e.getDataList();
        if (dataList == null || dataList.isEmpty()) {
            LOGGER.info("ERManFileReformExportPlugin afterQueryData skip: dataList is empty");
            return;
        }
        DynamicObject[] queryValues = dataList.toArray(new DynamicObject[0]);
        String entityName = queryValues[0].getDynamicObjectType().getName();
        if (!"hrpi_empposorgrel".equals(entityName)) {
            return;
        }
        // The job-relation lookup is skipped when no row's type declares any of the five job
        // fields.
        boolean needFill = Arrays.stream(queryValues).anyMatch(this::hasJobRelField);
        if (!needFill) {
            LOGGER.info("ERManFileReformExportPlugin afterQueryData skip: no jobrel field found in any row");
            return;
        }
        LOGGER.info("ERManFileReformExportPlugin afterQueryData start: rowCount={}", queryValues.length);
        try {
            // EmpJobRelQueryUtil builds a map from row id to a job-relation record read with the
            // EMPJOBREL_SELECT columns; fillJobRelFields looks rows up by their id in this map.
            Map<Long, DynamicObject> rowIdToJobRelMap = EmpJobRelQueryUtil.buildRowIdToJobRelMap(dataList, EMPJOBREL_SELECT, "ERManFileReformExportPlugin");
            if (rowIdToJobRelMap.isEmpty()) {
                LOGGER.info("ERManFileReformExportPlugin afterQueryData skip: no jobRel matched");
                return;
            }
            fillJobRelFields(queryValues, rowIdToJobRelMap);
            // Rows are changed in place, and the same objects are set back as the data list.
            e.setDataList(Arrays.asList(queryValues));
            LOGGER.info("ERManFileReformExportPlugin afterQueryData done: filledCount={}", rowIdToJobRelMap.size());
        } catch (Exception ex) {
            LOGGER.error("ERManFileReformExportPlugin afterQueryData error: rowCount={}", queryValues.length, ex);
        }
    }

    /**
     * 判断是否包含分岗分职字段
     */
    private boolean hasJobRelField(DynamicObject row) {
        // Checks the properties the row type declares, not their values, so a row whose five
        // fields are all null still counts.
        return row.getDynamicObjectType().getProperty("joblevelscm") != null
                || row.getDynamicObjectType().getProperty("jobgradescm") != null
                || row.getDynamicObjectType().getProperty("joblevel") != null
                || row.getDynamicObjectType().getProperty("jobgrade") != null
                || row.getDynamicObjectType().getProperty("jobscm") != null;
    }

    /** 导入时为每行注入真实需要清空的分岗分职字段（基于源数据 null 判断）。 */
    @Override
    public void beforeCallOperation(BeforeCallOperationEventArgs args) {
        // Errors are logged and swallowed so the import proceeds without the clear-field options.
        try {
            doBeforeCallOperation(args);
        } catch (Exception ex) {
            // 兜底：注入失败不影响正常导入流程
            LOGGER.error("ERManFileReformExportPlugin beforeCallOperation error", ex);
        }
    }

    private void doBeforeCallOperation(BeforeCallOperationEventArgs args) {
        if (args.getDynamicObjects() == null || args.getDynamicObjects().length == 0) {
            return;
        }
        // As in afterQueryData, only hrpi_empposorgrel is handled, judged by the first object's
        // type.
        DynamicObject firstObj = (DynamicObject) args.getDynamicObjects()[0];
        String entityName = firstObj.getDynamicObjectType().getName();
        if (!"hrpi_empposorgrel".equals(entityName)) {
            return;
        }
        List<ImportBillData> importBillDatas = args.getImportBillDatas();
        if (importBillDatas == null || importBillDatas.isEmpty()) {
            return;
        }
        // Indexes import rows by primary key so each dynamic object can find its source row; rows
        // without a key are left out and their objects are skipped below, and a duplicate key
        // keeps the last row.
        Map<Object, ImportBillData> pkBillMap = new HashMap<>(importBillDatas.size());
        for (ImportBillData bd : importBillDatas) {
            if (bd.getPkId() != null) {
                pkBillMap.put(bd.getPkId(), bd);
            }
        }
        Map<String, OperateOption> operateOptions = args.getOperateOptions();
        if (operateOptions == null || operateOptions.isEmpty()) {
            return;
        }
        // Falls back to the first option in the map when none is keyed by the entity name; the
        // map's iteration order decides which one that is. The chosen option is then marked with
        // hspm_assignmentlist_import_source set to true.
        OperateOption option = operateOptions.get(entityName);
        if (option == null) {
            option = operateOptions.values().iterator().next();
        }
        // 标记导入来源
        option.setVariableValue("hspm_assignmentlist_import_source", Boolean.TRUE.toString());
        int injectedCount = 0;
        for (Object obj : args.getDynamicObjects()) {
            DynamicObject dy = (DynamicObject) obj;
            Object pkValue = dy.getPkValue();
            ImportBillData bd = pkBillMap.get(pkValue);
            if (bd == null || bd.getData() == null) {
                continue;
            }
            // The source data for the main entity is read from the import row, where a key exists
            // only for fields the row supplied.
            JSONObject entityData = bd.getData().getJSONObject(bd.getMainEntityId());
            if (entityData == null) {
                continue;
            }
            Set<String> clearFields = new HashSet<>();
            for (String virtualField : VIRTUAL_FIELD_NAMES) {
                // A field is cleared only when the source row has its key with a null value; a
                // missing key means the field was not supplied, so it is left alone. Example:
                // {jobscm: null, joblevel: 5} gives clearFields = jobscm.
                if (entityData.containsKey(virtualField) && entityData.get(virtualField) == null) {
                    clearFields.add(virtualField);
                }
            }
            // Each matched object gets its own variable clearFields_ followed by its primary key,
            // set to an empty string when nothing is cleared so the key exists for every matched
            // row.
            option.setVariableValue("clearFields_" + pkValue,
                    clearFields.isEmpty() ? "" : String.join(",", clearFields));
            // injectedCount counts only rows with at least one field to clear and is used in the
            // log line.
            if (!clearFields.isEmpty()) {
                injectedCount++;
            }
        }
        LOGGER.info("ERManFileReformExportPlugin beforeCallOperation done: total={}, injected={}",
                args.getDynamicObjects().length, injectedCount);
    }


    /**
     * 填充分岗分职字段值
     */
    private void fillJobRelFields(DynamicObject[] queryValues, Map<Long, DynamicObject> rowIdToJobRelMap) {
        // Rows whose id has no entry in the map are left untouched.
        for (DynamicObject row : queryValues) {
            long rowId = row.getLong("id");
            DynamicObject jobRel = rowIdToJobRelMap.get(rowId);
            if (jobRel != null) {
                // Each field is written only if the row type declares it, and it takes the
                // same-named reference from the job-relation record, even when that reference is
                // null.
                if (row.getDynamicObjectType().getProperty("jobscm") != null) {
                    row.set("jobscm", jobRel.getDynamicObject("jobscm"));
                }
                if (row.getDynamicObjectType().getProperty("jobgradescm") != null) {
                    row.set("jobgradescm", jobRel.getDynamicObject("jobgradescm"));
                }
                if (row.getDynamicObjectType().getProperty("jobgrade") != null) {
                    row.set("jobgrade", jobRel.getDynamicObject("jobgrade"));
                }
                if (row.getDynamicObjectType().getProperty("joblevelscm") != null) {
                    row.set("joblevelscm", jobRel.getDynamicObject("joblevelscm"));
                }
                if (row.getDynamicObjectType().getProperty("joblevel") != null) {
                    row.set("joblevel", jobRel.getDynamicObject("joblevel"));
                }
            }
        }
    }
}
