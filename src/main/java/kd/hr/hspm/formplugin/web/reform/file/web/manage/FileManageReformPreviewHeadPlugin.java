/*
 * Fills the roster header with placeholder content when it is shown as a preview. Each info set
 * gets an empty entity whose fields hold the display names of their own properties, so the header
 * shows field captions instead of a person's data. beforeBindData acts only when the parent view
 * carries the ispreview parameter set to true. It then builds the employee, position, assignment,
 * labor-relation, service-length and contact placeholders, hides header fields the file view does
 * not configure, and hides the more-info panel. The placeholders are written with setValueFast
 * straight into the model's data entity before binding, so the view binds them as they are.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.Tips;
import kd.bos.form.control.Vector;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.AbstractElement;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.commonfield.Field;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hspm.business.util.FileViewUtil;

/**
 * @Description 花名册信息查看头部
 * 
 */
public class FileManageReformPreviewHeadPlugin extends AbstractFormPlugin {

	private static final Log LOG = LogFactory.getLog(FileManageReformPreviewHeadPlugin.class);

	@Override
	public void beforeBindData(EventObject args) {
		// The preview flag is read from the parent's show parameter, so a header opened without a
		// parent view is left untouched.
		if (this.getView().getParentView() == null) {
			return;
		}
		// 查看页面下才处理
		Boolean isPreview = (Boolean) this.getView().getParentView().getFormShowParameter()
				.getCustomParam("ispreview");
		LOG.debug("beforeBindData: preview:{}", isPreview);
		// A missing or false flag returns here, leaving the header bound to its normal data.
		if (isPreview == null || !isPreview) {
			return;
		}
		setEmployee();
		setEmpposrel();
		setAssignment();
		setEmpPosOrgRel();
		setEmpEntRel();
		setPerSerLen();
		setContract();
		// dealFileView runs after all placeholders are set and only changes control visibility,
		// never values.
		dealFileView();
		
		setSuperAndDepCharge();
	}

	/**
	 * 隐藏更多信息面板
	 */
	private void setSuperAndDepCharge() {
		// In preview the more-info panel is always hidden, whatever the file view configures.
		getView().setVisible(false, "moreinfoflex");
	}

	/**
	 * 联系信息【信息集】
	 */
	private void setContract() {
		HRBaseServiceHelper contractServiceHelper = new HRBaseServiceHelper("hrpi_percontact");
		DynamicObject contract = contractServiceHelper.generateEmptyDynamicObject();
		// Each field receives its own caption as text; for example phone holds the current-locale
		// display name of the phone property.
		contract.set("phone", contract.getDataEntityType().getProperties()
				.get("phone").getDisplayName().getLocaleValue());
		contract.set("peremail", contract.getDataEntityType().getProperties()
				.get("peremail").getDisplayName().getLocaleValue());

		getModel().getDataEntityType().getProperties().get("contract")
				.setValueFast(getModel().getDataEntity(), contract);

	}

	/**
	 * 司龄工龄【信息集】
	 */
	private void setPerSerLen() {
		// The localized pattern is formatted with the fixed number 0.5, so the header always shows
		// a sample length rather than a computed one.
		String serviceLen = MessageFormat.format(
				ResManager.loadKDString("司龄{0}年", "FileManageReformHeadPlugin_2", "hr-hspm-formplugin", new Object[0]), 0.5);
		getModel().setValue("servicelength", serviceLen);
	}

	/**
	 * 劳动关系【信息集】
	 */
	private void setEmpEntRel() {
		HRBaseServiceHelper empentrelServiceHelper = new HRBaseServiceHelper("hrpi_empentrel");
		DynamicObject empentrel = empentrelServiceHelper.generateEmptyDynamicObject();
		DataEntityPropertyCollection empentrelProps = empentrel.getDataEntityType().getProperties();
		HRBaseServiceHelper laborrelTypeHelper = new HRBaseServiceHelper("hbss_laborreltype");
		// laborreltype and laborrelstatus are references, so each gets an empty referenced object
		// whose name is the caption of the referring property; the header then shows that caption
		// where the referenced name would appear.
		DynamicObject laborrelType = laborrelTypeHelper.generateEmptyDynamicObject();
		laborrelType.set("name", empentrelProps.get("laborreltype").getDisplayName()
				.getLocaleValue());
		HRBaseServiceHelper laborrelStatusHelper = new HRBaseServiceHelper("hbss_laborrelstatus");
		DynamicObject laborrelStatus = laborrelStatusHelper.generateEmptyDynamicObject();
		laborrelStatus.set("name", empentrelProps.get("laborrelstatus").getDisplayName()
				.getLocaleValue());
		empentrelProps.get("laborreltype").setValueFast(empentrel, laborrelType);
		empentrelProps.get("laborrelstatus").setValueFast(empentrel, laborrelStatus);

		getModel().getDataEntityType().getProperties().get("empentrel")
				.setValueFast(getModel().getDataEntity(), empentrel);
	}

	/**
	 * 工作分配【信息集】
	 */
	private void setAssignment() {
		// org, country, persongroup and adminorg are each filled the same way, an empty object of
		// the referenced entity named after its property's caption, before the whole assignment is
		// placed in the model.
		HRBaseServiceHelper assignmentServiceHelper = new HRBaseServiceHelper("hrpi_assignment");
		DynamicObject assignment = assignmentServiceHelper.generateEmptyDynamicObject();
		DataEntityPropertyCollection assignmentProps = assignment.getDataEntityType().getProperties();

		HRBaseServiceHelper orgHelper = new HRBaseServiceHelper("bos_org");
		DynamicObject org = orgHelper.generateEmptyDynamicObject();
		org.set("name", assignmentProps.get("org").getDisplayName().getLocaleValue());
		assignmentProps.get("org").setValueFast(assignment, org);

		HRBaseServiceHelper countryHelper = new HRBaseServiceHelper("bd_country");
		DynamicObject country = countryHelper.generateEmptyDynamicObject();
		country.set("name", assignmentProps.get("country").getDisplayName().getLocaleValue());
		assignmentProps.get("country").setValueFast(assignment, country);

		HRBaseServiceHelper groupHelper = new HRBaseServiceHelper("hbss_employeegroup");
		DynamicObject group = groupHelper.generateEmptyDynamicObject();
		group.set("name", assignmentProps.get("persongroup").getDisplayName().getLocaleValue());
		assignmentProps.get("persongroup").setValueFast(assignment, group);
		
		HRBaseServiceHelper adminOrgHelper = new HRBaseServiceHelper("haos_adminorg");
		DynamicObject adminOrg = adminOrgHelper.generateEmptyDynamicObject();
		adminOrg.set("name", assignmentProps.get("adminorg").getDisplayName().getLocaleValue());
		assignmentProps.get("adminorg").setValueFast(assignment, adminOrg);

		getModel().getDataEntityType().getProperties().get("assignment")
				.setValueFast(getModel().getDataEntity(), assignment);
	}

	/**
	 * 职务【信息集】
	 */
	private void setEmpposrel() {
		// The position placeholder is built from the hrpi_empposorgrel entity but stored under the
		// model's empposrel property.
		HRBaseServiceHelper empposrelServiceHelper = new HRBaseServiceHelper("hrpi_empposorgrel");
		DynamicObject empposrel = empposrelServiceHelper.generateEmptyDynamicObject();
		DataEntityPropertyCollection empposrelProps = empposrel.getDataEntityType().getProperties();

		HRBaseServiceHelper posTypeHelper = new HRBaseServiceHelper("hbss_postype");
		DynamicObject posType = posTypeHelper.generateEmptyDynamicObject();
		posType.set("name", empposrelProps.get("postype").getDisplayName().getLocaleValue());
		empposrelProps.get("postype").setValueFast(empposrel, posType);

		HRBaseServiceHelper posStatusHelper = new HRBaseServiceHelper("hbss_poststate");
		DynamicObject posStatus = posStatusHelper.generateEmptyDynamicObject();
		posStatus.set("name", empposrelProps.get("posstatus").getDisplayName().getLocaleValue());
		empposrelProps.get("posstatus").setValueFast(empposrel, posStatus);
		
		// company and adminorg both reference haos_adminorg; each gets its own empty object so
		// they can carry different captions.
		HRBaseServiceHelper companyHelper = new HRBaseServiceHelper("haos_adminorg");
		DynamicObject company = companyHelper.generateEmptyDynamicObject();
		company.set("name", empposrelProps.get("company").getDisplayName().getLocaleValue());
		empposrelProps.get("company").setValueFast(empposrel, company);
		
		HRBaseServiceHelper adminorgHelper = new HRBaseServiceHelper("haos_adminorg");
		DynamicObject adminorg = adminorgHelper.generateEmptyDynamicObject();
		adminorg.set("name", empposrelProps.get("adminorg").getDisplayName().getLocaleValue());
		empposrelProps.get("adminorg").setValueFast(empposrel, adminorg);

		getModel().getDataEntityType().getProperties().get("empposrel")
				.setValueFast(getModel().getDataEntity(), empposrel);
	}

	private void setEmployee() {
		LOG.debug("setEmployee: loading employee display names");
		HRBaseServiceHelper employeeServiceHelper = new HRBaseServiceHelper("hrpi_employee");
		// empnumber and name are plain values and take their captions directly; gender is a
		// reference, so it gets an hbss_sex object carrying the caption.
		DynamicObject employee = employeeServiceHelper.generateEmptyDynamicObject();
		DataEntityPropertyCollection employeeProps = employee.getDataEntityType().getProperties();
		employee.set("empnumber", employeeProps.get("empnumber").getDisplayName()
				.getLocaleValue());
		employee.set("name", employeeProps.get("name").getDisplayName().getLocaleValue());
		HRBaseServiceHelper sexHelper = new HRBaseServiceHelper("hbss_sex");
		DynamicObject sex = sexHelper.generateEmptyDynamicObject();
		sex.set("name", employeeProps.get("gender").getDisplayName().getLocaleValue());
		employeeProps.get("gender").setValueFast(employee, sex);
		getModel().getDataEntityType().getProperties().get("employee")
				.setValueFast(getModel().getDataEntity(), employee);
	}

	/**
	 * 岗位【信息集】
	 */
	private void setEmpPosOrgRel() {
		// Only the entity type is needed here, not an empty object, because position is set on
		// this form as plain text holding the caption.
		DynamicObjectType type = EntityMetadataCache.getDataEntityType("hrpi_empposorgrel");
		DataEntityPropertyCollection properties = type.getProperties();
		String positionName = properties.get("position").getDisplayName().getLocaleValue();

		// The cast requires positionicon to exist on this form as a Vector control; it receives a
		// hover text tip showing the localized word for position, with no icon.
		Vector positionIcon = this.getView().getControl("positionicon");
		Tips tips = new Tips();
		tips.setType("text");
		tips.setTriggerType("hover");
		tips.setShowIcon(false);
		LocaleString tipsShow = new LocaleString(ResManager.loadKDString("岗位", "FileManageReformHeadPlugin_0", "hr-hspm-formplugin", new Object[0]));
		tips.setContent(tipsShow);
		positionIcon.addTips(tips);
		
		this.getView().getModel().setValue("position", positionName);

	}

	private void dealFileView() {
		Object fileViewObj = getView().getParentView().getFormShowParameter().getCustomParam("fileview");
		if (null == fileViewObj) {
			LOG.debug("dealFileView: fileView param is null, skip");
			return;
		}
		// The fileview parameter must be a whole number in string form, otherwise parseLong
		// throws.
		long fileViewId = Long.parseLong(fileViewObj.toString());
		LOG.info("dealFileView: fileViewId:{}",fileViewId);
		String formId = this.getView().getFormShowParameter().getFormId();

		// ispreview is read again here; since dealFileView is only called after beforeBindData has
		// checked it, the value passed on is always true.
		Object isPreview = getView().getParentView().getFormShowParameter().getCustomParam("ispreview");
		Map<String, LinkedHashMap<String, Object>> fileViewField = FileViewUtil.getFileViewHeadField(fileViewId, "0", Boolean.TRUE.equals(isPreview));

		List<String> headAllFields = getHeadAllFields(formId);
		// 档案视图中未配置的字段及其图标、标题隐藏
		headAllFields.forEach(item -> {
			// A field whose key is absent from the view configuration is hidden together with its
			// companion controls named key + "icon" and key + "title"; a key that is present stays
			// visible even if its map is empty.
			Map<String, Object> map = fileViewField.get(item);
			if(map == null ) {
				this.getView().setVisible(false, item);
				this.getView().setVisible(false, item+"icon");
				this.getView().setVisible(false, item+"title");
			}
		});
		
	}

	/**
	 * 获取表单【卡片栏】查看所有可以显示的字段
	 * 
	 * @param formId 表单标识
	 * @return 字段标识列表
	 */
	private List<String> getHeadAllFields(String formId) {
		List<String> fieldSet = new ArrayList<>();
		// Resolves the form number to its metadata id, reads the runtime entity metadata, and
		// keeps only items that are fields, returning their keys in item order, or an empty list
		// when the metadata has no items.
		String keyId = MetadataDao.getIdByNumber(formId, MetaCategory.Form);
		EntityMetadata entityMetadata = (EntityMetadata) MetadataDao.readRuntimeMeta(keyId,
				MetaCategory.Entity);
		List<EntityItem<?>> items = entityMetadata.getItems();
		if (items != null) {
			return items.stream().filter(Field.class::isInstance).map(AbstractElement::getKey)
					.collect(Collectors.toList());
		}
		return fieldSet;
	}

}
