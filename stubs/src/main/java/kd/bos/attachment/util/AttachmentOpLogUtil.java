// Stand-in for the host platform's AttachmentOpLogUtil: packs what an attachment log entry needs from the view it came from.
package kd.bos.attachment.util;

import kd.bos.bill.BillShowParameter;
import kd.bos.form.IFormView;
import kd.bos.mservice.attachment.AttachmentInfo;
import kd.bos.mservice.attachment.AttachmentType;
import kd.bos.mservice.attachment.FieldType;

public final class AttachmentOpLogUtil {

    private AttachmentOpLogUtil() {
    }

    /** The view may be null (a form opened on its own); then the entry names no form. */
    public static AttachmentInfo packageAttachmentInfo(IFormView view, String fieldKey, FieldType fieldType, AttachmentType attachmentType, String url) {
        AttachmentInfo info = new AttachmentInfo();
        if (view != null) {
            info.setFormId(view.getFormShowParameter().getFormId());
            info.setPkId(view.getFormShowParameter() instanceof BillShowParameter ? ((BillShowParameter) view.getFormShowParameter()).getPkId() : null);
        }
        info.setFieldKey(fieldKey);
        info.setFieldType(fieldType);
        info.setAttachmentType(attachmentType);
        info.setUrl(url);
        return info;
    }
}
