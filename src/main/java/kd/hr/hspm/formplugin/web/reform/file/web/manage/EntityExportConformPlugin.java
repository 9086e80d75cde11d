/*
 * Builds a pickable list of employee-model entities in the "entryentity" grid, lets the user
 * narrow it with the "searchap" search box, and passes the chosen row back to the parent page
 * before running an operation there. afterCreateNewData filters the configured entities by model
 * type, a blacklist and per-entity permission. It fills the grid and stores the remaining DTOs as
 * JSON in the page cache under "CREATENEW_EMPLOYEEMODEL_CONFIG". search saves the search text and
 * field names in the page cache and refreshes the view, and beforeBindData then rebuilds the grid
 * from the cached list with that filter applied.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.events.BizDataEventArgs;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Search;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.control.events.SearchEnterListener;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.util.CollectionUtils;
import kd.hrmp.hrpi.business.application.service.IEmployeeModelConfigApplicationService;
import kd.hrmp.hrpi.business.domain.config.IDevParamConfigDomainService;
import kd.hrmp.hrpi.common.constants.dto.EmployeeModelConfigDTO;
import kd.hrmp.hrpi.common.enums.EmployeeModelConfigTypeEnum;

public final class EntityExportConformPlugin extends AbstractListPlugin implements SearchEnterListener{

    private static final Log LOGGER = LogFactory.getLog(EntityExportConformPlugin.class);

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Only btnok is registered here, so beforeClick's selection check and the btnok branch of
        // click both depend on this registration.
        this.addClickListeners("btnok");
        Search search = this.getView().getControl("searchap");
        // Without this listener, search would never run and the cached search text would never
        // change.
        search.addEnterListener(this);
    }

    @Override
    public void createNewData(BizDataEventArgs e) {
        super.createNewData(e);

        //开启分录服务端筛选排序
        this.getModel().putContextVariable("MODEL_BOSENTRYSERVERFILTERSORT", true);
    }

    @Override
    public void afterCreateNewData(EventObject event) {
        super.afterCreateNewData(event);
        // Rows are appended to this live entry collection below, so the grid shows them without a
        // separate set call.
        DynamicObjectCollection dynamicObjects = this.getModel().getEntryEntity("entryentity");
        List<EmployeeModelConfigDTO> employeeModelConfigDtoList = IEmployeeModelConfigApplicationService.getInstance().listAllConfig();
        // Entity numbers listed under this business key are dropped by the filter that follows, as
        // is "hrpi_dispatchinfo". Only the employee, employee-attach and assignment-attach model
        // codes pass.
        List<String> entityConfigBlackList = IDevParamConfigDomainService.getInstance().queryBusinessValueListByBusinessKey("batchInformation_entity_blacklist");
        // 过滤个人和人员信息类型的实体
        employeeModelConfigDtoList = employeeModelConfigDtoList.stream()
                .filter(employeeModelConfigDTO ->
                        (employeeModelConfigDTO.getEmployeeModel().equals(EmployeeModelConfigTypeEnum.EMPLOYEE_MODEL.getCode())
                     || employeeModelConfigDTO.getEmployeeModel().equals(EmployeeModelConfigTypeEnum.EMPLOYEE_ATTACH_MODEL.getCode())
                     || employeeModelConfigDTO.getEmployeeModel().equals(EmployeeModelConfigTypeEnum.ASSIGNMENT_ATTACH_MODEL.getCode()))
                && !entityConfigBlackList.contains(employeeModelConfigDTO.getEntityNumber()) && !"hrpi_dispatchinfo".equals(employeeModelConfigDTO.getEntityNumber()))
                .collect(Collectors.toList());
        // With nothing left, the grid stays empty and no cache entry is written, so
        // getSearchResult later finds no list and leaves the grid alone.
        if(CollectionUtils.isEmpty(employeeModelConfigDtoList)) {
            return;
        }
        Long userId = RequestContext.get().getCurrUserId();

        Iterator<EmployeeModelConfigDTO> iterator = employeeModelConfigDtoList.iterator();
        while (iterator.hasNext()) {
            EmployeeModelConfigDTO next = iterator.next();
            // Each entity is checked for the current user against the app id from the show
            // parameter and the fixed code passed last. A false result drops the entity.
            boolean isPermission = PermissionServiceHelper.checkPermission(userId, this.getView().getFormShowParameter().getCheckRightAppId(),
                    next.getEntityNumber(), "4730fc9f000004ae");

            if(!isPermission) {
                // Removing through the iterator also takes the entity out of the list cached at
                // the end, so a later search cannot bring back an entity the user was refused.
                iterator.remove();
                continue;
            }
            DynamicObject dynamicObject = new DynamicObject(dynamicObjects.getDynamicObjectType());
            dynamicObject.set("number", next.getEntityNumber());
            // The DTO itself is renamed, not only the row, so the cached copy and every rebuilt
            // grid show the localized name for "hrpi_employee".
            if("hrpi_employee".equals(next.getEntityNumber())){
                next.setEntityName(ResManager.loadKDString("基本信息","EntityExportConformPlugin_1", "hr-hspm-formplugin"));
            }
            dynamicObject.set("name", next.getEntityName());
            dynamicObject.set("type", next.getEmployeeModel());
            dynamicObjects.add(dynamicObject);
        }
        // The serialized DTOs are read back in getSearchResult as maps keyed by their property
        // names: entityNumber, entityName and employeeModel.
        this.getPageCache().put("CREATENEW_EMPLOYEEMODEL_CONFIG", SerializationUtils.toJsonString(employeeModelConfigDtoList));
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        // 获取搜索结果
        getSearchResult();
    }

    /**
     * Rebuilds the grid from the cached entity list on every bind, keeping only entries whose
     * chosen fields contain the search text.
     */
    private void getSearchResult() {
        String searchText = this.getPageCache().get("searchText");
        String searchFieldName = this.getPageCache().get("searchFieldName");
        String createNewEntityStr = this.getPageCache().get("CREATENEW_EMPLOYEEMODEL_CONFIG");

        List<Map<String,Object>> employeeModelConfigDTOList = (List<Map<String,Object>>) SerializationUtils.fromJsonString(
                createNewEntityStr, List.class);

        // An empty list returns before the grid is cleared, so the rows already shown stay as they
        // are.
        if(CollectionUtils.isEmpty(employeeModelConfigDTOList)) {
            return;
        }
        DynamicObjectCollection dynamicObjects = this.getModel().getEntryEntity("entryentity");
        // Clearing first makes the grid hold only the rows added below, never rows left from an
        // earlier bind.
        dynamicObjects.clear();

        // The field names are the comma-joined list saved by search. A row is kept when any named
        // field contains the text, and the match is case-sensitive. Example: fields "number,name"
        // and text "info" keep an entity whose number contains "info" even if its name does not.
        if(StringUtils.isNotEmpty(searchText)){
            String[] searchFieldNameList = searchFieldName.split(",");
            employeeModelConfigDTOList = employeeModelConfigDTOList.stream().filter(emp ->{
                boolean flag = false;
                for (String fieldName: searchFieldNameList) {
                    if("number".equals(fieldName)&&emp.get("entityNumber").toString().contains(searchText)){
                        flag = true;
                    }
                    if("name".equals(fieldName)&&emp.get("entityName").toString().contains(searchText)){
                        flag = true;
                    }
                }
                return flag;
                    }).collect(Collectors.toList());
        }

        // With no search text, every cached entity is added back in cached order.
        for (Map<String,Object> employeeModelConfigDto: employeeModelConfigDTOList) {
            DynamicObject dynamicObject = new DynamicObject(dynamicObjects.getDynamicObjectType());
            dynamicObject.set("number", employeeModelConfigDto.get("entityNumber"));
            dynamicObject.set("name", employeeModelConfigDto.get("entityName"));
            dynamicObject.set("type", employeeModelConfigDto.get("employeeModel"));
            dynamicObjects.add(dynamicObject);
        }
        // Pushes the rebuilt collection into the model's entry cache so the bind that follows
        // shows the filtered rows.
        this.getModel().updateEntryCache(dynamicObjects);
    }

    @Override
    public void beforeClick(BeforeClickEvent evt) {
        super.beforeClick(evt);
        EntryGrid entryGrid = this.getControl("entryentity");
        int[] selectRows = entryGrid.getSelectRows();
        // Cancelling here stops click from running, which lets click read selectRows[0] without
        // checking the length.
        if(selectRows.length == 0) {
            this.getView().showTipNotification(ResManager.loadKDString("请选择一条数据。", "EntityExportConformPlugin_0", "hr-hspm-formplugin"));
            evt.setCancel(true);
        }
    }

    @Override
    public void click(EventObject evt) {
        Control c = (Control) evt.getSource();
        if ("btnok".equalsIgnoreCase(c.getKey())) {
            OperateOption operateOption = OperateOption.create();
            EntryGrid entryGrid = this.getControl("entryentity");
            int[] selectRows = entryGrid.getSelectRows();
            // Only the first selected row is passed on, even when several rows are selected.
            DynamicObject rowEntity = this.getModel().getEntryRowEntity("entryentity", selectRows[0]);
            // The "operateConfirm" variable travels with the operation invoked on the parent list
            // below.
            operateOption.setVariableValue("operateConfirm", "operateConfirm");
            if(this.getView().getParentView() != null) {
                // The chosen row, and the operateKey received as a custom parameter, are put in
                // the parent's page cache before the operation runs, so the parent can read them
                // while it handles the operation.
                this.getView().getParentView().getPageCache().put("numberEntity", SerializationUtils.toJsonString(rowEntity));
                String operateKey = (String)this.getView().getFormShowParameter().getCustomParam("operateKey");
                this.getView().getParentView().getPageCache().put("operateKey", operateKey);
                // The operation is invoked through the view of the parent's "billlistap" control,
                // and sendFormAction then sends the parent's pending changes to the client.
                this.getView().getParentView().getControl("billlistap").getView().invokeOperation(operateKey, operateOption);
                this.getView().sendFormAction(this.getView().getParentView());
            }
            // The dialog closes whether or not a parent view exists.
            this.getView().close();
        } else if ("btncancel".equalsIgnoreCase(c.getKey())) {
            this.getView().close();
        }
    }

    @Override
    public void search(SearchEnterEvent searchEnterEvent) {
        Search search = (Search) searchEnterEvent.getSource();
        String key = search.getKey();
        // Only events from "searchap" are handled; any other search control is ignored.
        if ("searchap".equals(key)) {
            List<Map<String, Object>> searchFieldList = searchEnterEvent.getSearchFields();
            // An empty search field list sets searchText to null, so the next rebuild shows every
            // cached entity.
            if (CollectionUtils.isEmpty(searchFieldList)) {
                this.getPageCache().put("searchText",null);
                this.getView().getControl("billlistap").getView().updateView();
                return;
            }
            // Several values are joined with commas into one search string. Values "a" and "b"
            // become "a,b" and match only text that contains that literal string.
            for (Map<String, Object> searchFieldMap : searchFieldList) {
                if (searchFieldMap.containsKey("fieldName")) {
                    List<String> fieldNameList = (List<String>)searchFieldMap.get("fieldName");
                    this.getPageCache().put("searchFieldName",String.join(",",fieldNameList));
                }
                if (searchFieldMap.containsKey("value")) {
                    List<String> value = (List<String>)searchFieldMap.get("value");
                    this.getPageCache().put("searchText",String.join(",",value));
                }
            }
            // Refreshing the view triggers beforeBindData, which applies the stored field names
            // and text.
            this.getView().getControl("entryentity").getView().updateView();
        }
    }
}
