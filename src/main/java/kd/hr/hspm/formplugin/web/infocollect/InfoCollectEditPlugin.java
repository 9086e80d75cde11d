/*
 * Drives the edit form of an information-collection task, which keeps people to collect from (by
 * assignment) and collection content (info groups) in two entries. Target rows come either from an
 * assignmentIds parameter on first bind or from the mulemployee picker, which the addperson
 * operation opens and which is reset after each pick. Content rows come back from a modal group
 * picker opened by addgroup. Notices are offered only while at least one target is still waiting
 * to be sent, and the notice page's close callback reloads the form. Before closing, system-filled
 * fields are cleared from change tracking.
 */
package kd.hr.hspm.formplugin.web.infocollect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.ext.hr.metadata.edit.MulEmployeeEdit;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.hr.hspm.business.util.InfoCollectUtil;
import kd.hr.hspm.common.enums.CollectStatusEnum;
import kd.hrmp.hrpi.business.application.service.IEmpPosOrgRelApplicationService;

public final class InfoCollectEditPlugin extends HRDataBaseEdit {
	/**
	 * Operation keys dispatched in beforeDoOperation and afterDoOperation.
	 */
	private static final String ADD_GROUP = "addgroup";
	private static final String ADD_PERSON = "addperson";
	private static final String DELETE_PERSON = "deleteperson";
	private static final String SAVE_AND_NOTICE = "saveandnotice";
	private static final String NOTICE = "notice";
	/**
	 * Page-cache key showing that target rows from the assignmentIds parameter were already
	 * generated for this page.
	 */
	private static final String HAS_LOADED = "hasLoaded";
	/**
	 * Comma-separated entity numbers passed as filtergroup to the group picker opened by
	 * infoGroupAdd.
	 */
	private static final String FILTER_ENTITIES = "hspm_appointremoverel_e,hspm_contractinfo_e,hspm_dispatchinfo_e,"
			+ "hspm_empcadre_e,hspm_empjobrel_e,hspm_empposorgrel_e,hspm_empsuprel_e,hspm_emptutor_e,hspm_perserlen_e,"
			+ "hspm_terminationinfo_e,hspm_trialperiod_e,hspm_rotationinfo_e,hspm_appointremove_emly,hspm_contractinfo_emly,"
			+ "hspm_dispatchinfo_emly,hspm_empcadre_emly,hspm_empjobrel_emly,hspm_empposorgrel_emly,hspm_empsuprel_emly,"
			+ "hspm_emptutor_emly,hspm_perserlen_emly,hspm_rotationinfo_emly,hspm_trialperiod_emly";

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
	}

	@Override
	public void beforeClosed(BeforeClosedEvent e) {
		super.beforeClosed(e);
		// Clears system-filled fields from change tracking, so that these fields alone are not
		// counted as business changes when the form closes.
		ignorePropertyChanged();
	}

	@Override
	public void beforeBindData(EventObject e) {
		super.beforeBindData(e);
		// This parameter is set when the form opens with preselected assignments. The page-cache
		// flag makes the rows generate only once, even if data binding runs again on this page.
		List<Long> assignmentIds = (List<Long>) getView().getFormShowParameter().getCustomParam("assignmentIds");
		if (HRCollUtil.isNotEmpty(assignmentIds) && HRStringUtils.isEmpty(getView().getPageCache().get(HAS_LOADED))) {
			// The org is set to the current user's org from the request context before the rows
			// are built.
			getModel().setValue("org", RequestContext.get().getOrgId());
			generateCollectTargetEntryByAssignment(assignmentIds);
			getView().getPageCache().put(HAS_LOADED, "hasLoaded");
		}
		// Recomputed on every bind so that taskstatus follows the current row statuses.
		setTaskStatus();
	}

	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		super.propertyChanged(e);
		IDataEntityProperty property = e.getProperty();
		// mulemployee serves only as a picker. The picked assignments become target rows, and then
		// the field is set back to its old value. The change event fired by that reset adds no
		// rows when the old value is null or empty.
		if ("mulemployee".equals(property.getName())) {
			ChangeData[] changeSet = e.getChangeSet();
			if (changeSet.length > 0) {
				MulBasedataDynamicObjectCollection assignmentDys =
						(MulBasedataDynamicObjectCollection) changeSet[0].getNewValue();
				if (assignmentDys != null && assignmentDys.size() > 0) {
					generateCollectTargetEntryByMulEmployee(assignmentDys);
					getModel().setValue("mulemployee", changeSet[0].getOldValue());
				}
			}
		}
	}

	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
		super.beforeDoOperation(args);
		FormOperate formOperate = (FormOperate) args.getSource();
		// Only deleteperson is validated here; other operations pass through unchanged.
		if (DELETE_PERSON.equals(formOperate.getOperateKey())) {
			deletePersonValidate(args);
		}
	}

	/**
	 * Cancels deleteperson unless every selected row is still waiting to be sent. With a mix, for
	 * example rows 0 and 2 selected where only row 0 waits, the operation is cancelled but row 0
	 * is deleted here directly, so only the allowed rows go. No selection, or no waiting row,
	 * gives an error and deletes nothing.
	 */
	private void deletePersonValidate(BeforeDoOperationEventArgs args) {
		EntryGrid entryGrid = getView().getControl("collecttargetentryentity");
		int[] selectedRows = entryGrid.getSelectRows();
		DynamicObjectCollection targetPersonDys = getModel().getDataEntity(true)
				.getDynamicObjectCollection("collecttargetentryentity");
		List<Integer> deleteRows = new ArrayList<Integer>();
		for (int row : selectedRows) {
			if (CollectStatusEnum.WAIT_SEND.getCode().equals(targetPersonDys.get(row).getString("collectstatus"))) {
				deleteRows.add(row);
			}
		}
		if (deleteRows.isEmpty()) {
			args.setCancel(true);
			getView().showErrorNotification(ResManager.loadKDString("仅可对信息采集状态为“待发起”的人员操作“删除”。",
					"InfoCollectEditPlugin_0", "hr-hspm-formplugin", new Object[0]));
		} else if (deleteRows.size() != selectedRows.length) {
			args.setCancel(true);
			getView().showTipNotification(ResManager.loadKDString("仅可对信息采集状态为“待发起”的人员操作“删除”。",
					"InfoCollectEditPlugin_0", "hr-hspm-formplugin", new Object[0]));
			int[] deleteRowsArray = deleteRows.stream().mapToInt(Integer::intValue).toArray();
			getModel().deleteEntryRows("collecttargetentryentity", deleteRowsArray);
		}
	}

	@Override
	public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
		super.afterDoOperation(afterDoOperationEventArgs);
		OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
		// Follow-up actions run only after a successful operation.
		if (operationResult == null || !operationResult.isSuccess()) {
			return;
		}
		String operateKey = afterDoOperationEventArgs.getOperateKey();
		switch (operateKey) {
			case ADD_GROUP:
				infoGroupAdd();
				break;
			case ADD_PERSON:
				mockMulEmployeeClick();
				break;
			case SAVE_AND_NOTICE:
			case NOTICE:
				// The standard success message is hidden; the notice page or the error below takes
				// its place.
				afterDoOperationEventArgs.getOperationResult().setShowMessage(false);
				int waitPersonCount = getWaitPersonCount();
				if (waitPersonCount < 1) {
					getView().showErrorNotification(ResManager.loadKDString("仅可对信息采集状态为“待发起”的人员操作“发送通知”。",
							"InfoCollectEditPlugin_1", "hr-hspm-formplugin", new Object[0]));
					return;
				}
				// The notice page receives this bill's id and the count of waiting people. Its
				// close comes back under the hspm_tasknotice action id.
				InfoCollectUtil.showNoticePage(this, Collections.singletonList(this.getModel().getDataEntity()
						.getLong("id")), waitPersonCount);
				break;
			case "save":
				// After save, the form returns to read-only and reloads so that saved values and
				// statuses are shown.
				getView().setStatus(OperationStatus.VIEW);
				getView().invokeOperation("refresh");
				break;
			case "modify":
				getView().setStatus(OperationStatus.EDIT);
				break;
			default:
				break;
		}
	}

	@Override
	public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
		super.closedCallBack(closedCallBackEvent);
		String actionId = closedCallBackEvent.getActionId();
		if ("groupCallBack".equals(actionId)) {
			infoGroupCallBack(closedCallBackEvent);
		}
		// After the notice page closes, the form is switched to view and refreshed even when there
		// is no return data, so row statuses are reloaded.
		if ("hspm_tasknotice".equals(actionId)) {
			Map<String, Object> returnData = (Map<String, Object>) closedCallBackEvent.getReturnData();
			if (returnData != null) {
				InfoCollectUtil.showSendNoticeValidateMsg(this, returnData);
			}
			getView().setStatus(OperationStatus.VIEW);
			getView().invokeOperation("refresh");
		}
	}

	private void infoGroupCallBack(ClosedCallBackEvent closedCallBackEvent) {
		// Expects the group picker to return its selection under the data key. Each group adds one
		// content row holding its number, source number and localized name.
		Map<String, DynamicObjectCollection> returnData = (Map<String, DynamicObjectCollection>) closedCallBackEvent.getReturnData();
		if (returnData == null || returnData.size() == 0) {
			return;
		}
		DynamicObjectCollection groups = returnData.get("data");
		groups.forEach(group -> {
			int newRowIndex = getModel().createNewEntryRow("collectcontententryentity");
			this.getModel().setValue("groupentitynum", group.getString("number"), newRowIndex);
			this.getModel().setValue("embedentitynum", group.getString("sourcenumber"), newRowIndex);
			this.getModel().setValue("groupname", group.getLocaleString("name"), newRowIndex);
		});
		getView().updateView("collectcontententryentity");
	}

	private void infoGroupAdd() {
		FormShowParameter formShowParameter = new FormShowParameter();
		formShowParameter.setFormId("hspm_fileviewinfogroup");
		formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
		formShowParameter.setCustomParam("analyregiontwo", "hspm_myermanfilereform");
		formShowParameter.setCustomParam("analyregion", "hspm_ermanfilemob");
		formShowParameter.setCustomParam("employeeself", true);

		DynamicObjectCollection groupEntry = getModel().getDataEntity(true)
				.getDynamicObjectCollection("collectcontententryentity");
		// Group numbers already chosen go to the picker as one comma-joined string; for example,
		// rows g1 and g2 give g1,g2.
		if (!CollectionUtils.isEmpty(groupEntry)) {
			String groupSelected = groupEntry.stream().map(dy -> dy.getString("groupentitynum"))
					.collect(Collectors.joining(","));
			formShowParameter.setCustomParam("selectgroup", groupSelected);
		}
		formShowParameter.setCustomParam("filtergroup", FILTER_ENTITIES);
		formShowParameter.setCloseCallBack(new CloseCallBack(this, "groupCallBack"));
		getView().showForm(formShowParameter);
	}

	/**
	 * 利用控件的click事件显示新增人员的页面
	 */
	private void mockMulEmployeeClick() {
		MulEmployeeEdit mulEmployeeEdit = getControl("mulemployee");

		// Assignments already in the target entry are excluded from the picker. With an empty
		// entry, no filter is set and all assignments are offered.
		List<Long> assignmentIds = getModel().getDataEntity(true)
				.getDynamicObjectCollection("collecttargetentryentity").stream().map(dy -> dy.getLong("assignment_id"))
				.collect(Collectors.toList());
		if (HRCollUtil.isNotEmpty(assignmentIds)) {
			QFilter qFilter = new QFilter("hrpi_assignment.id", "not in", assignmentIds);
			mulEmployeeEdit.setQFilter(qFilter);
		}
		// The click opens the picker, and the selection arrives through propertyChanged on
		// mulemployee.
		mulEmployeeEdit.click();
	}

	/**
	 * 忽略通过UI操作导致的脏数据
	 */
	private void ignorePropertyChanged() {
		ignoreTargetEntryPropertyChanged();
		ignoreMainEntityPropertyChanged();
	}

	/**
	 * 信息采集对象分录的改变不需要被识别的字段统一处理下
	 */
	private void ignoreTargetEntryPropertyChanged() {
		DynamicObjectCollection collectionTargetEntries = getModel().getDataEntity(true)
				.getDynamicObjectCollection("collecttargetentryentity");
		// Entry fields filled by code rather than by the user. The ID-column names are also
		// removed from the entity's business-changed properties.
		List<String> ignoreDBFields = Arrays.asList("assignment_id", "employee_id", "empposorgrel_id", "empentrel_id",
				"entryorg_id", "entrycreatetime", "entrymodifytime");
		List<String> ignoreProperties = Arrays.asList("assignment", "employee", "empposorgrel",
				"assignment_id", "employee_id", "empposorgrel_id", "empentrel_id",
				"entryorg", "entryorg_id", "entrycreatetime", "entrymodifytime");
		collectionTargetEntries.forEach(item -> ignoreChangedProperties(item, ignoreDBFields, ignoreProperties));
	}

	/**
	 * 忽略主实体的字段变更
	 */
	private void ignoreMainEntityPropertyChanged() {
		// Main-entity fields set by the system or by the picker reset. No DB-field list is passed,
		// so only the business-changed flags are cleared.
		List<String> ignoreProperties = Arrays.asList("mulemployee", "taskstatus", "creator", "creator",
				"createtime", "modifier", "modifytime", "startdate", "creator_id", "modifier_id", "initdatasource");
		ignoreChangedProperties(getModel().getDataEntity(), null, ignoreProperties);
	}

	/**
	 * Works in two passes. The first removes properties named in ignoreDBFields from the
	 * business-changed set through its iterator, and is skipped when that list is null or empty.
	 * The second clears the business-changed flag, by ordinal, for each dirty property named in
	 * ignoreProperties. A null entity is ignored.
	 */
	private void ignoreChangedProperties(DynamicObject dynamicObject,
			List<String> ignoreDBFields, List<String> ignoreProperties) {
		if (dynamicObject == null) {
			return;
		}
		Iterable<IDataEntityProperty> changedProperties = dynamicObject.getDataEntityState().getBizChangedProperties();
		Iterator<IDataEntityProperty> iterator = changedProperties.iterator();
		while (iterator.hasNext()) {
			IDataEntityProperty property = iterator.next();
			if (HRCollUtil.isNotEmpty(ignoreDBFields) && ignoreDBFields.contains(property.getName())) {
				iterator.remove();
			}
		}

		List<IDataEntityProperty> dirtyProperties = dynamicObject.getDataEntityState().GetDirtyProperties();
		for (IDataEntityProperty property : dirtyProperties) {
			if (ignoreProperties.contains(property.getName())) {
				int ordinal = property.getOrdinal();
				dynamicObject.getDataEntityState().setBizChanged(ordinal, false);
			}
		}
	}

	private void generateCollectTargetEntryByMulEmployee(MulBasedataDynamicObjectCollection assignmentDys) {
		// Each picked value holds the assignment under fbasedataid, and its id is collected, so
		// two picks give a list of two ids.
		List<Long> assignmentIds = new ArrayList<>(assignmentDys.size());
		assignmentDys.forEach(assignmentDy -> {
			DynamicObject baseData = assignmentDy.getDynamicObject("fbasedataid");
			assignmentIds.add(baseData.getLong("id"));
		});
		generateCollectTargetEntryByAssignment(assignmentIds);
	}

	private void generateCollectTargetEntryByAssignment(List<Long> assignmentIds) {
		// Looks up the primary employee-position-org relations for the assignments, loading only
		// the listed fields.
		Map<Long, DynamicObject> empPosOrgRelMap = IEmpPosOrgRelApplicationService.getInstance()
				.queryPrimaryEmpPosOrgRelsMap(assignmentIds,
						"assignment,employee,company,adminorg,position,job");

		AbstractFormDataModel model = (AbstractFormDataModel) getModel();
		// Rows are batch-created between beginInit and endInit, so the values are set in one pass
		// during model initialization; the grid is then refreshed.
		model.beginInit();
		TableValueSetter tableValueSetter = buildCollectTargetEntryTableValueSetter(empPosOrgRelMap);
		model.batchCreateNewEntryRow("collecttargetentryentity", tableValueSetter);
		model.endInit();
		getView().updateView("collecttargetentryentity");
	}

	private TableValueSetter buildCollectTargetEntryTableValueSetter(Map<Long, DynamicObject> empPosOrgRelMap) {
		TableValueSetter tableValueSetter = new TableValueSetter();
		// Each map entry fills the next row index, so a map of three relations fills rows 0, 1 and
		// 2 of the setter.
		int newRowIndex = 0;
		for (Map.Entry<Long, DynamicObject> entry : empPosOrgRelMap.entrySet()) {
			DynamicObject empPosOrgRel = entry.getValue();
			tableValueSetter.set("assignment", empPosOrgRel.getLong("assignment_id"), newRowIndex);
			long employeeId = empPosOrgRel.getLong("employee_id");
			tableValueSetter.set("employee", employeeId, newRowIndex);
			tableValueSetter.set("empposorgrel", empPosOrgRel.getLong("id"), newRowIndex);
			// The entry org is taken from the assignment's org on the relation, not from the
			// header org.
			tableValueSetter.set("entryorg", empPosOrgRel.getDynamicObject("assignment.org").getLong("id"), newRowIndex);
			newRowIndex++;
		}
		return tableValueSetter;
	}

	private void setTaskStatus() {
		DynamicObjectCollection targetPersonDys = getModel().getDataEntity(true)
				.getDynamicObjectCollection("collecttargetentryentity");
		// taskstatus is 0 when no row has left the waiting state, which includes an empty entry.
		// It is 1 once any row has another status.
		Set<DynamicObject> startedTargets = targetPersonDys.stream().filter(targetPersonDy ->
				!CollectStatusEnum.WAIT_SEND.getCode().equals(targetPersonDy.getString("collectstatus")))
				.collect(Collectors.toSet());
		getModel().setValue("taskstatus", startedTargets.isEmpty() ? "0" : "1");
	}

	private int getWaitPersonCount() {
		DynamicObjectCollection targetPersonDys = getModel().getDataEntity(true)
				.getDynamicObjectCollection("collecttargetentryentity");
		// Counts the rows still waiting to be sent; the notice actions stop with an error when
		// this count is 0.
		return (int) targetPersonDys.stream().filter(targetPersonDy ->
				CollectStatusEnum.WAIT_SEND.getCode().equals(targetPersonDy.getString("collectstatus"))).count();
	}
}
