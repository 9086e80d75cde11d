/*
 * Handles the mobile education-experience form: it records the attachment control's page id before
 * uploads, can switch off the unsaved-change check on close, and runs OCR on a newly attached
 * certificate. OCR runs only when HpfsParamUtil reports it switched on and the current expcert row
 * has a certificate type, and it reads just the url of the last attachment, the one just added.
 */
package kd.hr.hspm.formplugin.web.reform.file.mobile.form;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IPageCache;
import kd.bos.form.control.events.BeforeAttachmentUploadEvent;
import kd.bos.form.control.events.BeforeAttachmentUploadListener;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.field.AttachmentEdit;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.hr.hspm.business.util.HpfsParamUtil;
import kd.hr.hspm.formplugin.web.infoclassify.pereduexpinfo.PereduexpinfoOcrHelper;

/**
 * @Description 员工教育经历编辑界面插件
 */
public final class PerEduExpMobEditPlugin extends AbstractMobFormPlugin implements BeforeAttachmentUploadListener {
    @Override
    public void registerListener(EventObject e) {
        AttachmentEdit attachmentEdit = getControl("attachmentfield");
        // Registering this plugin makes beforeAttachmentUpload fire for every upload on
        // attachmentfield.
        attachmentEdit.addBeforeUploadListener(this);
    }

    @Override
    public void beforeAttachmentUpload(BeforeAttachmentUploadEvent evt) {
        AttachmentEdit attachmentEdit = (AttachmentEdit) evt.getSource();
        String pageId = attachmentEdit.getView().getPageId();
        IPageCache pageCache = this.getView().getPageCache();
        pageCache.put("att_page_id", pageId);
    }

    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        String hidStr = this.getPageCache().get("hidden_change_tip");
        // Only the string 1 turns the check off; a missing or any other value keeps it.
        if ("1".equals(hidStr)) {
            e.setCheckDataChange(false);
        }
        // The flag is set before super runs so the parent handling gets the adjusted event.
        super.beforeClosed(e);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        super.propertyChanged(args);
        Object newValue = args.getChangeSet()[0].getNewValue();
        if (args.getProperty().getName().equals("attachmentfield")) {
            DynamicObjectCollection attachmentValue = (DynamicObjectCollection) newValue;
            // An emptied attachment field triggers no OCR.
            if (attachmentValue == null || attachmentValue.isEmpty()) {
                return;
            }
            // The row comes from the entry's current row, not from the change set.
            int rowIndex = this.getModel().getEntryCurrentRowIndex("expcert");
            if (HpfsParamUtil.isOpenOcr()) {
                DynamicObject certTypeDyn = this.getModel().getEntryRowEntity("expcert", rowIndex).getDynamicObject("certtype");
                if (certTypeDyn != null) {
                    long certTypeLong = certTypeDyn.getLong("id");
                    // Only the last attachment, the one just added, is sent to OCR; the others are ignored.
                    DynamicObject attachmentDy = attachmentValue.get(attachmentValue.size() - 1);
                    DynamicObject attachment = attachmentDy.getDynamicObject("fbasedataid");
                    new PereduexpinfoOcrHelper().setOCRValueNew(getView(), certTypeLong, attachment.getString("url"));
                }
            }
        }
    }
}
