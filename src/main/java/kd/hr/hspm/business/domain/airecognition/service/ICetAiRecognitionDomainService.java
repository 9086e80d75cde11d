/*
 * AI recognition of certificates: the results that AI recognition gave for the certificate files
 * of an employee's records, shown to the approver.
 */
package kd.hr.hspm.business.domain.airecognition.service;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.IFormView;

public interface ICetAiRecognitionDomainService {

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
