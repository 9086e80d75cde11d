/*
 * Chooses the default sort order for mobile list pages before they open. When the page is a mobile
 * list with a bill form id, education-experience records sort by admission date and then
 * graduation date, newest first; every other form sorts by start date, newest first.
 */
package kd.hr.hspm.formplugin.web.tl.mobile;

import kd.bos.form.FormShowParameter;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.MobileListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public final class MyTeamMobFormPlugin extends AbstractMobFormPlugin {
	private static final Log LOGGER = LogFactory.getLog(MyTeamMobFormPlugin.class);
	private static final String FORM_ID_PER_EDU_EXP = "hspm_pereduexp_tlmob";
	private static final String FORM_ID_EMP_POS_ORG_REL = "hspm_empposorgrel_tlmob";
	private static final String FORM_ID_EMP_PRO_EXP = "hspm_empproexp_tlmob";
	private static final String FORM_ID_PRE_WORK_EXP = "hspm_preworkexp_tlmob";

	private static final String ORDER_BY_ADMISSION_GRADUATION_DATE = "admissiondate desc,gradutiondate desc";

	private static final String ORDER_BY_START_DATE = "startdate desc";

	@Override
	public void preOpenForm(PreOpenFormEventArgs args) {

		super.preOpenForm(args);

		FormShowParameter formShowParameter = args.getFormShowParameter();

		// Only mobile list pages carry a list filter parameter, so any other page opens with its
		// own ordering.
		if (!(formShowParameter instanceof MobileListShowParameter)) {
			return;
		}

		MobileListShowParameter mobileListShowParameter = (MobileListShowParameter) formShowParameter;
		ListFilterParameter listFilterParameter = mobileListShowParameter.getListFilterParameter();

		String formId = mobileListShowParameter.getBillFormId();
		// Without a form id no order can be chosen, so the list keeps whatever order it already
		// had.
		if (formId == null) {
            LOGGER.info("formId is null.");
			return;  // do nothing
		}

		String orderByClause = determineOrderByClause(formId);

		listFilterParameter.setOrderBy(orderByClause);
	}

	/**
	 * Only the education form gets its own order; null and unknown ids fall back to start date, so
	 * "hspm_empproexp_tlmob" gets "startdate desc".
	 */
	private String determineOrderByClause(String formId) {
		if (formId == null) {
			return ORDER_BY_START_DATE;
		}

		switch (formId) {
			case FORM_ID_PER_EDU_EXP://教育经历
				return ORDER_BY_ADMISSION_GRADUATION_DATE;
			case FORM_ID_PRE_WORK_EXP://工作经历
			case FORM_ID_EMP_POS_ORG_REL://任职经历
			case FORM_ID_EMP_PRO_EXP:
				return ORDER_BY_START_DATE;
			default:
				return ORDER_BY_START_DATE;
		}
	}	

}
