/*
 * OCR of certificate images for the personnel file.
 */
package kd.hr.hspm.business.mservice;

import kd.hr.hspm.common.entity.ocr.AlgoResultData;

public interface IHspmOcrService {

    static IHspmOcrService getInstance() {
        return new HspmOcrServiceImpl();
    }

    /**
     * Recognizes an image with an OCR template.
     *
     * @param entityId       the entity the recognized values are for
     * @param templateNumber the OCR template, such as OPM-Diploma
     * @param url            the image
     * @return the result: error code 0 and the recognized values, or an error code and its description
     */
    AlgoResultData distinguishOcrImage(String entityId, String templateNumber, String url);
}
