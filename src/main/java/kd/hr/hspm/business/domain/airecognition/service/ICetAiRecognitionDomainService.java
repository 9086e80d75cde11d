/*
 * AI recognition of certificates: the certificate files of an employee's records handed to AI
 * recognition, and the results it gave shown to the approver and to the employee.
 */
package kd.hr.hspm.business.domain.airecognition.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.IFormView;
import kd.hr.hspm.common.enums.CertAiRecognitionTypeEnum;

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

    /**
     * Shows on a certificate form what AI recognition found for the files of the record it edits.
     *
     * @param dataId the record
     * @param view   the form that edits it
     */
    void showAiTipByDataId(Long dataId, IFormView view);

    /**
     * Hands an image of a certificate to AI recognition, to be read as the type given; an empty
     * image is not handed over.
     */
    void aiRecognitionByImage(String url, IFormView view, CertAiRecognitionTypeEnum type);

    /**
     * Hands the files of an attachment panel to AI recognition as they are uploaded ("upload"), or
     * takes them back as they are removed ("remove").
     */
    void aiRecognitionByAttachmentFlex(Object[] urls, IFormView view, CertAiRecognitionTypeEnum type, String mode);

    /**
     * Follows a change of the files of a certificate row ("expcert": certtype, attachmentfield): the
     * files added are handed to AI recognition, the files no longer held are taken from it.
     *
     * @param files    the row's files now, or null when the rows were deleted
     * @param oldFiles the files the rows held before
     * @param view     the form that edits the record
     * @param rowIndex the row whose files changed
     */
    void aiRecognitionByAttachmentField(DynamicObjectCollection files, List<DynamicObjectCollection> oldFiles, IFormView view, int rowIndex);
}
