/*
 * AI recognition of certificates over the recognition records kept per file (hspm_airecognition:
 * employee, entityname, dataid, certtype, attachment, url, and result and message once recognized).
 * A file handed over gets a record waiting for its result; a file already handed over is not
 * handed over again.
 */
package kd.hr.hspm.business.domain.airecognition.service.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hspm.business.domain.airecognition.service.ICetAiRecognitionDomainService;

public class CetAiRecognitionDomainServiceImpl implements ICetAiRecognitionDomainService {

    private static final HRBaseServiceHelper RECOGNITION_HELPER = new HRBaseServiceHelper("hspm_airecognition");

    @Override
    public void aiRecognitionByAttachmentField(DynamicObjectCollection certRows, IFormView view) {
        DynamicObject record = view.getModel().getDataEntity();
        int handed = 0;
        for (DynamicObject certRow : certRows) {
            for (DynamicObject file : certRow.getDynamicObjectCollection("attachmentfield")) {
                DynamicObject attachment = file.getDynamicObject("fbasedataid");
                if (attachment == null || RECOGNITION_HELPER.query("id",
                        new QFilter[]{new QFilter("attachment", "=", attachment.getLong("id"))}).length > 0) {
                    continue;
                }
                DynamicObject recognition = RECOGNITION_HELPER.generateEmptyDynamicObject();
                recognition.set("employee", record.get("employee"));
                recognition.set("entityname", view.getEntityId());
                recognition.set("dataid", record.getLong("id"));
                recognition.set("certtype", certRow.get("certtype"));
                recognition.set("attachment", attachment.getLong("id"));
                recognition.set("url", attachment.getString("url"));
                RECOGNITION_HELPER.save(new DynamicObject[]{recognition});
                handed++;
            }
        }
        if (handed > 0) {
            view.showTipNotification(ResManager.loadKDString("证件附件已提交AI识别。", "CetAiRecognitionDomainServiceImpl_1", "hr-hspm-business"));
        }
    }
}
