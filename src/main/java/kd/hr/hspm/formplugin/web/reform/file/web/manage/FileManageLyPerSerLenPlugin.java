/*
 * Keeps the service-length figures on this edit form in step with their input dates and
 * adjustments. propertyChanged picks calculations by the name of the changed field. Each
 * calculation wraps the model's single data entity in a list and asks IPerSerLenApplicationService
 * for a value up to the current date. It writes the result back into the model, or zero when the
 * service returns null. The calculations read the same data entity the model holds, so they see
 * the value that was just changed.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.hrmp.hrpi.business.application.service.IPerSerLenApplicationService;

/**
 * @desc 司龄工龄编辑界面插件
 * 
 */
public final class FileManageLyPerSerLenPlugin extends AbstractFormPlugin {

	@Override
	public void propertyChanged(PropertyChangedArgs propertyChangedArgs) {
		IDataEntityProperty property = propertyChangedArgs.getProperty();
		String name = property.getName();
		// The model's live data entity is passed to the service, so every calculation uses the
		// form's current values, including the field that just changed.
		DynamicObject perSerLenDy = getModel().getDataEntity();

		// 计算司龄
		if ("enddate".equals(name) || "joincomdate".equals(name) || "adjustcomtime".equals(name)) {
			calComSerAge(perSerLenDy);
		}
		// 计算司龄工龄
		if ("startdate".equals(name) || "enddate".equals(name) || "comserviceadjyear".equals(name)
				|| "iscontinueserviceyear".equals(name)) {
			calCompanyWorkAge(perSerLenDy);
		}
		// 算总工龄
		Date joinworktime = perSerLenDy.getDate("joinworktime");
		// When joinworktime is empty and the change came from joinworktime, adjustworkage or
		// adjustworktime, both work-age calculations are skipped; an enddate change with an empty
		// joinworktime still reaches them.
		if (joinworktime == null && ("joinworktime".equals(name) || "adjustworkage".equals(name) ||
				"adjustworktime".equals(name))) {
			return;
		}

		if ("enddate".equals(name) || "joinworktime".equals(name) || "adjustworkage".equals(name)) {
			// new Date() is the reference date, so the stored socialworkage depends on the day the
			// field is edited, not on a date held in the form.
			BigDecimal socialWorkAge = IPerSerLenApplicationService.getInstance()
					.calSocialWorkAgeByEndDate(Lists.newArrayList(perSerLenDy), new Date(), null);
			getModel().setValue("socialworkage", (socialWorkAge == null ? BigDecimal.ZERO : socialWorkAge));

		}

		// 算工龄
		if ("enddate".equals(name) || "joinworktime".equals(name) || "adjustworktime".equals(name)) {
			BigDecimal workYear = IPerSerLenApplicationService.getInstance()
					.calWorkYearAgeByEndDate(Lists.newArrayList(perSerLenDy), new Date(), null);
			getModel().setValue("workyear", (workYear == null ? BigDecimal.ZERO : workYear));
		}
		
		
	}

	
	/**
	 * 按入职日期计算司龄
	 * 
	 * @param perSerLenDy
	 */
	private void calComSerAge(DynamicObject perSerLenDy) {
		Date joincomdate = perSerLenDy.getDate("joincomdate");
		// Without a join date comsercount is left at its previous value rather than being reset to
		// zero.
		if (joincomdate == null) {
			return;
		}

		List<DynamicObject> calSerLenDyList = new ArrayList<>(16);
		calSerLenDyList.add(perSerLenDy);
		BigDecimal comSerAge = IPerSerLenApplicationService.getInstance()
				.calComSerAgeByEndDate(calSerLenDyList, new Date(), null);
		getModel().setValue("comsercount", (comSerAge == null ? BigDecimal.ZERO : comSerAge));
	}
	
	
	/**
	 * 按开始日期计算企业工龄
	 * 
	 * @param perSerLenDy
	 */
	private void calCompanyWorkAge(DynamicObject perSerLenDy) {
		Date startdate = perSerLenDy.getDate("startdate");

		// Without a start date comserviceyear keeps whatever it held before; only a present start
		// date triggers the service call.
		if (startdate == null) {
			return;
		}

		List<DynamicObject> calSerLenDyList = new ArrayList<>(16);
		calSerLenDyList.add(perSerLenDy);

		BigDecimal companyWorkAge = IPerSerLenApplicationService.getInstance()
				.calCompanyWorkAgeByEndDate(calSerLenDyList, new Date(), null);

		getModel().setValue("comserviceyear", (companyWorkAge == null ? BigDecimal.ZERO : companyWorkAge));

	}


}
