/*
 * Backs the edit page of an attachment naming rule. Each ruleentity row adds one piece: fixed
 * text, a person field, the attachment-type marker, a date format, or a picked field name.
 * getExampleStr joins the pieces with splitsign into a preview. A new rule gets three default rows
 * (employee number, name, type). beforeBindData and a change of scene reload the attributetype
 * combo (scene 1: options 1–3; scene 2: options 1–4) and prune rows that no longer fit. Edits to
 * rule fields rebuild the preview, and they also overwrite the name until the page cache key
 * updateExample records a manual name edit; modal pickers return their choices through
 * closedCallBack into the current entry row.
 */
package kd.hr.hspm.formplugin.web.attachment;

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
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.lang.Lang;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.hr.hspm.business.util.attachment.AttachmentUtil;

/**
 * hspm-附件命名规则-编辑页
 */
public final class AttachmentNameRuleEditPlugin extends HRDataBaseEdit implements BeforeF7SelectListener {

	@Override
	public void afterCreateNewData(EventObject e) {
		super.afterCreateNewData(e);
		//查询员工的信息——员工姓名&员工编码
		QFilter qFilter = new QFilter("entityobject.number", "=", "hrpi_employee");
		// Selects only the hrpi_employee person fields numbered name or empnumber, so at most two
		// records come back.
		qFilter.and(new QFilter("fieldnumber", "=", "name").or("fieldnumber", "=", "empnumber"));
		DynamicObject[] objCol = BusinessDataServiceHelper.load("hspm_attachpersonfield",
				"id,fieldnumber,fieldname,entityobject.number,entityobject.name", qFilter.toArray());
		// 按字段编码索引人员字段
		Map<String, Object> map = new HashMap<>(8);
		// The map is keyed by fieldnumber. If either record is missing, map.get returns null and
		// that default row has no person field, which getExampleStr skips.
		for (DynamicObject obj : objCol) {
			String fieldNumber = obj.getString("fieldnumber");
			map.put(fieldNumber, obj);
		}
		//初始员工编码、员工姓名、附件类型
		DynamicObjectCollection entity = getModel().getDataEntity(true).getDynamicObjectCollection("ruleentity");
		// The rows are added in this order so the preview reads number, name, type. For example,
		// with field names A and B and splitsign "_", the preview is "A_B_附件类型".
		DynamicObject number = entity.addNew();
		DynamicObject name = entity.addNew();
		DynamicObject type = entity.addNew();
		number.set("attributetype", "2");
		number.set("personfield", map.get("empnumber"));
		name.set("attributetype", "2");
		name.set("personfield", map.get("name"));
		type.set("attributetype", "3");
		//初始化名称
		String exampleStr = this.getExampleStr();
		this.getModel().setValue("example", exampleStr);
		LocaleString locStr = new LocaleString();
		locStr.setItem(Lang.zh_CN.toString(), exampleStr);
		this.getModel().setValue("name", locStr);
		this.getModel().setDataChanged(false);
	}

	@Override
	public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
		super.afterDoOperation(afterDoOperationEventArgs);
		// After any operation the preview is recomputed from the current rows. The name is
		// overwritten with the plain string only while updateExample is blank, that is, while
		// nobody has edited the name on this page.
		String exampleStr = getExampleStr();
		this.getModel().setValue("example", exampleStr);
		this.getView().updateView("example");
		String updateExample = this.getView().getPageCache().get("updateExample");
		if (StringUtils.isBlank(updateExample)) {
			this.getModel().setValue("name", exampleStr);
			this.getView().updateView("name");
		}
		this.getModel().setDataChanged(false);
	}

	@Override
	public void beforeBindData(EventObject e) {
		super.beforeBindData(e);
		// beginInit/endInit wrap the combo rebuild and the example assignment, so these values are
		// set as initialisation rather than as user edits.
		this.getModel().beginInit();
		String scene = (String) this.getModel().getValue("scene");
		// Both combo loaders also rebuild the entry and drop every type-4 row. A scene other than
		// 1 or 2 leaves the combo untouched.
		if ("1".equals(scene)) {
			this.initComboEditExport("attributetype");
		}
		if ("2".equals(scene)) {
			this.initComboEditImport("attributetype");
		}
		// Preset rules show their stored name as the example instead of a preview built from their
		// rows.
		Boolean issyspreset = (Boolean) this.getModel().getValue("issyspreset");
		if (issyspreset) {
			String name = this.getModel().getDataEntity().getString("name");
			this.getModel().setValue("example", name);
		} else {
			String exampleStr = this.getExampleStr();
			this.getModel().setValue("example", exampleStr);
		}
		this.getModel().setDataChanged(false);
		this.getModel().endInit();
	}

	/**
	 * 名称实例
	 *
	 * @return String
	 */
	public String getExampleStr() {
		// Each row appends its piece and then splitsign, and the last occurrence of the separator
		// is cut at the end. For example, a fixed row "HR", a type-3 row and splitsign "-" give
		// "HR-附件类型-", which becomes "HR-附件类型". With no rows, or no separator found, the result is
		// "".
		this.getModel().beginInit();
		DynamicObjectCollection entity = this.getModel().getDataEntity(true).getDynamicObjectCollection("ruleentity");
		StringBuilder str = new StringBuilder();
		for (DynamicObject object : entity) {
			String type = object.getString("attributetype");
			// Unknown types append nothing, but the row still receives a separator below.
			switch (type) {
				case "1":
					str.append(object.getString("fixval"));
					break;
				case "2":
					// A type-2 row shows the display fieldname of the referenced person field.
					// Without a reference it adds nothing but still gets a separator.
					DynamicObject personField = object.getDynamicObject("personfield");
					if (personField != null) {
						str.append(personField.getString("fieldname"));
					}
					break;
				case "3":
					// Type 3 always adds the same localized placeholder text, not the row's actual
					// attachment type.
					str.append(ResManager.loadKDString("附件类型", "AttachmentNameRuleEditPlugin_5", "hr-hspm-formplugin"));
					break;
				case "4":
					str.append(object.getString("format"));
					break;
				case "5":
					// Type 5 reads the row's own fieldname, which closedCallBack fills from the
					// field picker.
					str.append(object.getString("fieldname"));
					break;
				default:
					break;
			}
			str.append(this.getModel().getValue("splitsign").toString());
		}
		//去除模板结尾的分隔符
		String result = "";
		String split = String.valueOf(this.getModel().getValue("splitsign"));
		int lastSplitIndex = str.lastIndexOf(split);
		if (lastSplitIndex != -1) {
			result = str.substring(0, lastSplitIndex);
		}
		return result;
	}

	@Override
	public void propertyChanged(PropertyChangedArgs args) {
		super.propertyChanged(args);
		String name = args.getProperty().getName();
		// After the name is changed once, updateExample stays set in the page cache. From then on,
		// rule edits refresh only the example and leave the name alone.
		if ("name".equals(name)) {
			this.getView().getPageCache().put("updateExample", "true");
		}
		// Only changes to these row and header fields trigger a rebuild of the preview. Other
		// properties fall through to the grid refresh at the end.
		List<String> fids = Arrays
				.asList("attributetype", "fixval", "attachmenttype", "personfield", "format", "entityobject",
						"fieldname", "splitsign");
		String updateExample = this.getView().getPageCache().get("updateExample");
		if (fids.contains(name) && StringUtils.isBlank(updateExample)) {
			String exampleStr = getExampleStr();
			LocaleString locStr = new LocaleString();
			locStr.setItem(Lang.zh_CN.toString(), exampleStr);
			this.getModel().setValue("name", locStr);
			this.getModel().setValue("example", exampleStr);
			this.getView().updateView("name");
			this.getView().updateView("example");
		}
		// Switching to scene 1 first tops up any missing default rows and then filters them.
		// Switching to scene 2 only swaps the combo items and drops type-4 rows.
		if ("scene".equals(name)) {
			ChangeData[] changeSet = args.getChangeSet();
			// Only the first change entry is read.
			ChangeData changeData = changeSet[0];
			String newValue = (String) changeData.getNewValue();
			DynamicObjectCollection entity = this.getModel().getDataEntity(true)
					.getDynamicObjectCollection("ruleentity");
			if ("1".equals(newValue)) {
				createEntryData(entity);
				this.initComboEditExport("attributetype");
			}
			if ("2".equals(newValue)) {
				this.initComboEditImport("attributetype");
			}
		}
		// This runs after every property change, whatever the field, so the grid and the model
		// cache always reflect the edits above.
		this.getView().updateView("ruleentity");
		this.getModel().updateCache();
	}

	/**
	 * 批量新增行
	 *
	 * @param entity 分录
	 */
	private void createEntryData(DynamicObjectCollection entity) {
		// Counts the rows that already reference empnumber or name and the rows of type 3, then
		// appends one row for each kind that has a count of zero. Existing duplicates are kept.
		// For example, an entry holding only a name row gains a number row and then a type row,
		// appended after it, not in the default order.
		int number = 0;
		int empname = 0;
		int attType = 0;
		for (DynamicObject object : entity) {
			String type = object.getString("attributetype");
			switch (type) {
				case "2":
					DynamicObject personField = object.getDynamicObject("personfield");
					if (personField != null) {
						String fieldNumber = personField.getString("fieldnumber");
						if ("name".equals(fieldNumber)) {
							empname += 1;
						}
						if ("empnumber".equals(fieldNumber)) {
							number += 1;
						}
					}
					break;
				case "3":
					attType += 1;
					break;
				default:
					break;
			}
		}
		//查询员工的信息——员工姓名&员工编码
		QFilter qFilter = new QFilter("entityobject.number", "=", "hrpi_employee");
		// Same lookup as in afterCreateNewData: at most the two hrpi_employee person fields,
		// indexed by fieldnumber.
		qFilter.and(new QFilter("fieldnumber", "=", "name").or("fieldnumber", "=", "empnumber"));
		DynamicObject[] objCol = BusinessDataServiceHelper.load("hspm_attachpersonfield",
				"id,fieldnumber,fieldname,entityobject.number,entityobject.name", qFilter.toArray());
		// 按字段编码索引人员字段
		Map<String, Object> map = new HashMap<>(8);
		for (DynamicObject obj : objCol) {
			String fieldNumber = obj.getString("fieldnumber");
			map.put(fieldNumber, obj);
		}
		if (number == 0) {
			DynamicObject numberObj = entity.addNew();
			numberObj.set("attributetype", "2");
			numberObj.set("personfield", map.get("empnumber"));
		}
		if (empname == 0) {
			DynamicObject nameObj = entity.addNew();
			nameObj.set("attributetype", "2");
			nameObj.set("personfield", map.get("name"));
		}
		if (attType == 0) {
			DynamicObject typeObj = entity.addNew();
			typeObj.set("attributetype", "3");
		}
		this.getView().updateView("ruleentity");
	}

	@Override
	public void registerListener(EventObject e) {
		super.addClickListeners("fieldname");
		super.addClickListeners("format");
		super.addItemClickListeners("advcontoolbarap");
		super.addClickListeners("test1");
		super.addClickListeners("test2");
		// Both F7 fields route their list filtering through beforeF7Select. Each listener is
		// registered only when the control exists on the layout.
		BasedataEdit entityObject = getControl("entityobject");
		if (entityObject != null) {
			entityObject.addBeforeF7SelectListener(this);
		}
		BasedataEdit personfieldEdit = getControl("personfield");
		if (personfieldEdit != null) {
			personfieldEdit.addBeforeF7SelectListener(this);
		}
	}

	/**
	 * 作用：选择基础资料
	 */
	public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
		String propertyName = beforeF7SelectEvent.getProperty().getName();
		// The entityobject picker is limited to one application scope, passed as the JSON custom
		// parameter bizappids. It also hides every number listed in the development config value.
		if ("entityobject".equals(propertyName)) {
			ListShowParameter param = (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();
			Set<String> appScopeSet = new HashSet<String>();
			appScopeSet.add("0QO140ANVBBZ");
			param.setCustomParam("bizappids", SerializationUtils.toJsonString(appScopeSet));
			//排除配置中不可选的信息分类
			String invalidNumber = AttachmentUtil.queryDevConfigLargeBusinessValueTag("employee_relation_table_invalid");
			// The configured value is split on commas, and each piece is excluded by exact number
			// match.
			List<String> invalidNumbers = Arrays.asList(invalidNumber.split(","));
			ListShowParameter showParameter = (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();
			showParameter.setCaption(ResManager.loadKDString("人员档案信息分类列表", "AttachmentTypeEditPlugin_13", "hr-hspm-formplugin"));
			showParameter.getListFilterParameter().setFilter(new QFilter("number", "not in", invalidNumbers));
		}
		if ("personfield".equals(propertyName)) {
			// In scene 1 the person-field picker offers only name and empnumber of hrpi_employee,
			// the same rows initComboEditExport keeps. Other scenes show an unfiltered list.
			String scene = this.getModel().getDataEntity().getString("scene");
			if ("1".equals(scene)) {
				QFilter qFilter = new QFilter("entityobject.id", "=", "hrpi_employee");
				qFilter.and("fieldnumber", "in", Arrays.asList("name", "empnumber"));
				ListShowParameter showParameter = (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();
				showParameter.getListFilterParameter().setFilter(qFilter);
			}
		}
	}

	@Override
	public void click(EventObject evt) {
		String key = ((Control) evt.getSource()).getKey();
		// The current entry row decides which row's entityobject drives the field picker.
		int currentRow = this.getModel().getEntryCurrentRowIndex("ruleentity");
		switch (key) {
			case "fieldname":
				DynamicObject entityObject = (DynamicObject) this.getModel().getValue("entityobject", currentRow);
				// A field name can be chosen only after the row's entityobject is set, because
				// fieldNumberMap is built from that entity's number.
				if (entityObject == null) {
					this.getView()
							.showTipNotification(ResManager.loadKDString("请先选择人员附件分类。", "AttachmentNameRuleEditPlugin_3",
									"hr-hspm-formplugin"));
					return;
				}
				String entityNumber = entityObject.getString("number");
				Map<String, String> fieldNumberMap = AttachmentUtil.getFieldNumberMap(entityNumber);
				FormShowParameter showParameter = new FormShowParameter();
				showParameter.setFormId("hspm_attachmenttypefield");
				showParameter.setCaption(ResManager.loadKDString("字段名称", "AttachmentNameRuleEditPlugin_4", "hr-hspm-formplugin"));
				// The callback id fieldname sends the picker's returned map with name and number
				// keys back to closedCallBack.
				showParameter.setCloseCallBack(new CloseCallBack(this, "fieldname"));
				showParameter.setCustomParam("openFlag", "fieldname");
				showParameter.setCustomParam("fieldNumberMap", fieldNumberMap);
				showParameter.getOpenStyle().setShowType(ShowType.Modal);
				this.getView().showForm(showParameter);
				break;
			case "format":
				// The date-format picker answers under selectDateFormat with a map holding a
				// format entry.
				CloseCallBack closeCallBack = new CloseCallBack(this, "selectDateFormat");
				FormShowParameter param = new FormShowParameter();
				param.getOpenStyle().setShowType(ShowType.Modal);
				param.setFormId("bos_coderule_dateformat");
				param.setCloseCallBack(closeCallBack);
				this.getView().showForm(param);
				break;
			default:
				break;
		}
	}

	@Override
	public void itemClick(ItemClickEvent evt) {
		super.itemClick(evt);
		String itemKey = evt.getItemKey();
		// Only these two toolbar items refresh the preview. The example is updated
		// unconditionally, while the name follows it only while updateExample is blank.
		if ("advconbaritemap".equals(itemKey) || "advconbaritemap1".equals(itemKey)) {
			this.getModel().beginInit();
			String updateExample = this.getView().getPageCache().get("updateExample");
			String exampleStr = getExampleStr();
			this.getModel().setValue("example", exampleStr);
			this.getModel().setDataChanged(false);
			if (StringUtils.isBlank(updateExample)) {
				LocaleString locStr = new LocaleString();
				locStr.setItem(Lang.zh_CN.toString(), exampleStr);
				this.getModel().setValue("name", locStr);
			}
			this.getView().updateView("example");
			this.getView().updateView("name");
			this.getModel().endInit();
		}
	}

	@Override
	public void closedCallBack(ClosedCallBackEvent e) {
		String actionId = e.getActionId();
		if ("fieldname".equals(actionId)) {
			@SuppressWarnings("unchecked")
			Map<String, String> map = (Map<String, String>) e.getReturnData();
			if (map != null) {
				// The row index is read again at close time, so the result lands in whichever row
				// is current when the picker closes.
				int currentRow = this.getModel().getEntryCurrentRowIndex("ruleentity");
				// Both the display name and the number are stored. fieldname is on
				// propertyChanged's watched list, so this write can also refresh the preview.
				this.getModel().setValue("fieldname", map.get("name"), currentRow);
				this.getModel().setValue("fieldnumber", map.get("number"), currentRow);
			}
		} else if ("selectDateFormat".equals(actionId)) {
			int currentRow = this.getModel().getEntryCurrentRowIndex("ruleentity");
			Object returnData = e.getReturnData();
			// Empty or non-map results are ignored, so a closed picker changes nothing.
			if (!ObjectUtils.isEmpty(returnData) && returnData instanceof Map) {
				@SuppressWarnings("unchecked")
				Map<String, Object> data = (Map<String, Object>) returnData;
				this.getModel().setValue("format", data.get("format").toString(), currentRow);
			}
		}
	}

	/**
	 * Sets the four combo options 1–4. It then rebuilds the entry by cloning it, clearing it and
	 * re-adding the rows whose type is not 4, keeping their order.
	 */
	private void initComboEditImport(String fieldKey) {
		ComboEdit propertyField = getControl(fieldKey);
		List<String> itemCaptions = Arrays
				.asList(ResManager.loadKDString("自定义字段", "AttachmentNameRuleEditPlugin_6", "hr-hspm-formplugin"),
						ResManager.loadKDString("人员字段", "AttachmentTypeEditPlugin_7", "hr-hspm-formplugin"),
						ResManager.loadKDString("附件分类", "AttachmentNameRuleEditPlugin_5", "hr-hspm-formplugin"),
						ResManager.loadKDString("系统日期", "AttachmentNameRuleEditPlugin_7", "hr-hspm-formplugin"));
		List<String> itemValues = Arrays.asList("1", "2", "3", "4");
		List<ComboItem> propertyItems = new ArrayList<>(itemCaptions.size());
		for (int i = 0; i < itemCaptions.size(); ++i) {
			ComboItem comboItem = new ComboItem();
			comboItem.setCaption(new LocaleString(itemCaptions.get(i)));
			comboItem.setValue(itemValues.get(i));
			propertyItems.add(comboItem);
		}
		propertyField.setComboItems(propertyItems);
		DynamicObjectCollection entity = (DynamicObjectCollection) this.getModel().getEntryEntity("ruleentity").clone();
		this.getModel().getEntryEntity("ruleentity").clear();
		List<DynamicObject> toKeep = entity.stream()
				.filter(obj -> !"4".equals(obj.getString("attributetype")))
				.collect(Collectors.toList());
		this.getModel().getEntryEntity("ruleentity").addAll(toKeep);
	}

	/**
	 * Sets the three combo options 1–3. It then rebuilds the entry without type-4 rows, and keeps
	 * a type-2 row only if it points at the name or empnumber field of hrpi_employee. Type-1,
	 * type-3 and type-5 rows always survive.
	 */
	private void initComboEditExport(String fieldKey) {
		ComboEdit propertyField = getControl(fieldKey);
		List<String> itemCaptions = Arrays
				.asList(ResManager.loadKDString("自定义字段", "AttachmentNameRuleEditPlugin_6", "hr-hspm-formplugin"),
						ResManager.loadKDString("人员字段", "AttachmentTypeEditPlugin_7", "hr-hspm-formplugin"),
						ResManager.loadKDString("附件分类", "AttachmentNameRuleEditPlugin_5", "hr-hspm-formplugin"));
		List<String> itemValues = Arrays.asList("1", "2", "3");
		List<ComboItem> propertyItems = new ArrayList<>(itemCaptions.size());
		for (int i = 0; i < itemCaptions.size(); ++i) {
			ComboItem comboItem = new ComboItem();
			comboItem.setCaption(new LocaleString(itemCaptions.get(i)));
			comboItem.setValue(itemValues.get(i));
			propertyItems.add(comboItem);
		}
		propertyField.setComboItems(propertyItems);
		DynamicObjectCollection entity = (DynamicObjectCollection) this.getModel().getEntryEntity("ruleentity").clone();
		this.getModel().getEntryEntity("ruleentity").clear();
		// 此处排除日期格式的attributetype
		List<DynamicObject> toKeep = entity.stream()
				.filter(obj -> !"4".equals(obj.getString("attributetype")))
				.filter(obj->{
					DynamicObject personField = obj.getDynamicObject("personfield");
					String type = obj.getString("attributetype");
					if(!"2".equals(type)){
						return true;
					}
					else {
						// A type-2 row with no person field is dropped.
						if(personField==null){
							return false;
						}

						// The dotted paths read through the person-field reference into its
						// fieldnumber and its entityobject number.
						String fieldNumber = obj.getString("personfield.fieldnumber");
						String entityNumber = obj.getString("personfield.entityobject.number");

						return ("name".equals(fieldNumber) || "empnumber".equals(fieldNumber)) && "hrpi_employee".equals(entityNumber);
					}
				})
				.collect(Collectors.toList());
		this.getModel().getEntryEntity("ruleentity").addAll(toKeep);
	}
}
