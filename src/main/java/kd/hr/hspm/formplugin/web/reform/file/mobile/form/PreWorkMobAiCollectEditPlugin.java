/*
 * Starts certificate AI recognition when files are added to or removed from the standard
 * attachment panel of the mobile collect form. registerListener subscribes this plugin to the
 * panel's upload events. The afterUpload and remove callbacks then pass the event's URLs to the
 * recognition service with the SEPARATION_CERTIFICATE type and an "upload" or "remove" mode.
 */
package kd.hr.hspm.formplugin.web.reform.file.mobile.form;

import java.util.EventObject;

import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.UploadEvent;
import kd.bos.form.control.events.UploadListener;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hspm.business.ServiceFactory;
import kd.hr.hspm.business.domain.airecognition.service.ICetAiRecognitionDomainService;
import kd.hr.hspm.business.util.CertAiRecognitionUtils;
import kd.hr.hspm.common.enums.CertAiRecognitionTypeEnum;

/**
 * 前工作经历-移动端 -ai采集编辑页面插件
 */
public class PreWorkMobAiCollectEditPlugin extends CertificateMobAiCollectEdit implements UploadListener {

	/**
	 * Looked up once for each plugin instance and shared by both upload callbacks.
	 */
	private final ICetAiRecognitionDomainService cetAiRecognitionDomainService = ServiceFactory.getService(ICetAiRecognitionDomainService.class);

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		// The null check keeps layouts without this panel from failing; the callbacks then never
		// fire.
		AttachmentPanel attachmentPanel = this.getView().getControl("attachmentpanelap_std");
		if (attachmentPanel != null) {
			attachmentPanel.addUploadListener(this);
		}
	}

	/**
	 * Acts only for events from attachmentpanelap_std and only while enableHspmAICollect is on;
	 * otherwise the upload passes through untouched.
	 */
	@Override
	public void afterUpload(UploadEvent evt) {
		Control source = (Control) evt.getSource();
		if (HRStringUtils.equals(source.getKey(), "attachmentpanelap_std")) {
			if (CertAiRecognitionUtils.enableHspmAICollect()) {
				cetAiRecognitionDomainService.aiRecognitionByAttachmentFlex(evt.getUrls(), this.getView(), CertAiRecognitionTypeEnum.SEPARATION_CERTIFICATE, "upload");
			}
		}
	}

	/**
	 * Mirrors afterUpload with mode "remove", so the recognition service can react to the files
	 * being taken away.
	 */
	@Override
	public void remove(UploadEvent evt) {
		Control source = (Control) evt.getSource();
		if (HRStringUtils.equals(source.getKey(), "attachmentpanelap_std")) {
			if (CertAiRecognitionUtils.enableHspmAICollect()) {
				cetAiRecognitionDomainService.aiRecognitionByAttachmentFlex(evt.getUrls(), this.getView(), CertAiRecognitionTypeEnum.SEPARATION_CERTIFICATE, "remove");
			}
		}
	}
}
