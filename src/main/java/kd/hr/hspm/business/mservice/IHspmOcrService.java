/*
 * Recognition of pictures for the personnel file, done by the foundation app's (hpfs) OCR service:
 * certificate images read with an OCR template, and faces detected on a head picture.
 */
package kd.hr.hspm.business.mservice;

import kd.hr.hspm.common.entity.ocr.AlgoResultData;

public interface IHspmOcrService {

    static IHspmOcrService getInstance() {
        return HspmOcrServiceImpl.INSTANCE;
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

    /**
     * Detects the faces on a picture.
     *
     * @param url the picture's address
     * @return the answer, its data holding "face_number"; null when the service did not answer
     */
    AlgoResultData detectFaceImage(String url);
}
