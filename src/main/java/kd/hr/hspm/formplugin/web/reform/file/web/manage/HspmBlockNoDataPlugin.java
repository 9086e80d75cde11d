/*
 * Drives the placeholder shown in an embedded panel when a block has no data. It hides the add
 * panel when the page is in view mode. A click on newlabel opens the real form in the same
 * container. The target form and container come from the embedform_refformid and embedform_panel
 * custom parameters, and all of this form's custom parameters are passed on to it.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import java.util.EventObject;
import java.util.Map;

import kd.bos.base.BaseShowParameter;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.AbstractFormPlugin;

public final class HspmBlockNoDataPlugin extends AbstractFormPlugin {
	
	private static final String NEW_FLEX_PANEL_AP = "flexpanelap";

	@Override
	public void beforeBindData(EventObject e) {
		super.beforeBindData(e);
		FormShowParameter parameter = this.getView().getFormShowParameter();
		Map<String, Object> customParams = parameter.getCustomParams();
		Object canedit = customParams.get("canedit");
		String pageType = "NEW";
		// A missing canedit keeps NEW; any present value other than true (case ignored) makes the
		// page VIEW, so both "false" and "yes" hide flexpanelap.
		if (canedit != null && !Boolean.parseBoolean(canedit.toString())) {
			pageType = "VIEW";
		}
		if (isView(pageType)) {
			this.getView().setVisible(Boolean.FALSE, NEW_FLEX_PANEL_AP);
		}
	}

	/**
	 * 该页面是否查看形态
	 * 
	 * @param pageType 页面形态
	 * @return 是否为查看形态
	 */
	private static boolean isView(String pageType) {
		return "VIEW".equals(pageType);
	}
	
	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		// Without this registration click would never receive events from newlabel.
		addClickListeners("newlabel");
	}
	
	@Override
	public void click(EventObject evt) {
		super.click(evt);
		Control source = (Control) evt.getSource();
		String key = source.getKey();
		if ("newlabel".equals(key)) {
			BaseShowParameter formShowParameter = new BaseShowParameter();
			FormShowParameter formShowParameterNoData = this.getView().getFormShowParameter();
			String formId = formShowParameterNoData.getCustomParam("embedform_refformid");
			String embedKey = formShowParameterNoData.getCustomParam("embedform_panel");
			formShowParameter.setFormId(formId);
			formShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
			formShowParameter.getOpenStyle().setTargetKey(embedKey);
			// Copying every custom parameter forwards canedit and the embedform_ keys to the
			// opened form as well.
			formShowParameter.getCustomParams().putAll(formShowParameterNoData.getCustomParams());
			// The parent is fetched by page id without its plugins; showForm on it fills the
			// embedKey container, and sendFormAction sends that parent's changes out with this
			// response.
			IFormView parentView = this.getView().getViewNoPlugin(this.getView().getFormShowParameter().getParentPageId());
			parentView.showForm(formShowParameter);
			this.getView().sendFormAction(parentView);
		}
	}
}
