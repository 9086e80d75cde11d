/*
 * Recognition of pictures for the personnel file, done by the foundation app's (hpfs) OCR service.
 */
package kd.hr.hspm.business.mservice;

import kd.hr.hspm.common.entity.ocr.AlgoResultData;

public interface IHspmOcrService {

    static IHspmOcrService getInstance() {
        return HspmOcrServiceImpl.INSTANCE;
    }

    /**
     * Detects the faces on a picture.
     *
     * @param url the picture's address
     * @return the answer, its data holding "face_number"; null when the service did not answer
     */
    AlgoResultData detectFaceImage(String url);
}
