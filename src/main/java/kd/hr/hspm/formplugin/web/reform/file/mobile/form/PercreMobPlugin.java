/*
 * Adjusts the mobile add/edit form for certificate details before its data is bound. It first
 * reads the form id of the parent view and asks ManFileFormMobSupport for the tab map of this
 * view. When the map has entries, the audit labels, editability and must-input state are left to
 * that support class, except under the hspm_ermanfilemob parent. When the map is empty, each
 * image's required-label visibility follows its picture property, and both check labels are
 * hidden. The model's changed flag is then cleared.
 */
package kd.hr.hspm.formplugin.web.reform.file.mobile.form;

import java.util.EventObject;
import java.util.Map;

import kd.bos.entity.property.PictureProp;
import kd.bos.form.field.PictureEdit;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.sdk.hr.hspm.business.internal.approval.ManFileFormMobSupport;

/**
 * 证件信息移动平台新增编辑
 */
public final class PercreMobPlugin extends ManFileFormMobileCommonPlugin {
	private static final Log logger = LogFactory.getLog(PercreMobPlugin.class);
	public static final String REVERSEIMAGE = "reverseimage";
	public static final String FACEIMAGE = "faceimage";
	public static final String FACEIMAGEREQUIREDLABEL = "faceimagerequiredlabel";
	public static final String REVERSEIMAGEREQUIRELABEL = "reverseimagerequirelabel";
	public static final String FACEIMAGECHECKLABEL = "faceimagechecklabel";
	public static final String REVERSEIMAGECHECKLABEL = "reverseimagechecklabel";

	@Override
	public void beforeBindData(EventObject eventObject) {
		super.beforeBindData(eventObject);
		//业务场景
		String formId = getView().getParentView().getFormShowParameter().getFormId();
		Map<String, Object> tabMap = ManFileFormMobSupport.getTabListFromView(getView());
		if (!CollectionUtils.isEmpty(tabMap)) {
			// 不是申请单据走审批流，走如下逻辑
			if (!"hspm_ermanfilemob".equals(formId)) {
				// Skipped when the parent form is hspm_ermanfilemob, so then the view keeps what
				// the base class set up.
				ManFileFormMobSupport.addAuditLabelAndEditAndMustInputForPercre(getView(), tabMap);
			}
		} else {
			setImageMustInput(FACEIMAGE, FACEIMAGEREQUIREDLABEL);
			setImageMustInput(REVERSEIMAGE, REVERSEIMAGEREQUIRELABEL);
			getView().setVisible(false, FACEIMAGECHECKLABEL, REVERSEIMAGECHECKLABEL);
		}
		// Runs on both branches, so the form opens counted as unmodified.
		getModel().setDataChanged(false);
	}

	/**
	 * Shows mustInputLabel only when the picture property bound to imageStr is marked must-input.
	 * The casts assume the control is a PictureEdit bound to a PictureProp.
	 */
	private void setImageMustInput(String imageStr, String mustInputLabel) {
		PictureEdit control = getControl(imageStr);
		PictureProp property = (PictureProp) control.getProperty();
		boolean mustInput = property.isMustInput();
		getView().setVisible(mustInput, mustInputLabel);
	}
}
