/*
 * AI recognition of certificates: the certificate files of an employee's records handed to AI
 * recognition, and the results it gave shown to the approver.
 */
package kd.hr.hspm.business.domain.airecognition.service;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.IFormView;

public interface ICetAiRecognitionDomainService {

    /**
     * Hands every file of the certificate rows' attachment field to AI recognition.
     *
     * @param certRows the certificate rows (certtype, attachmentfield) of the record the form edits
     * @param view     the form that edits the record
     */
    void aiRecognitionByAttachmentField(DynamicObjectCollection certRows, IFormView view);

    /**
     * Shows on an approval form what AI recognition found for the changed certificate files of
     * its change rows.
     *
     * @param view       the approval form
     * @param employeeId the employee whose records changed
     * @param entryRows  the change rows (entityname, dataid, fieldtype, displayname, newvalue)
     */
    void aiAudit(IFormView view, Long employeeId, DynamicObjectCollection entryRows);
}
