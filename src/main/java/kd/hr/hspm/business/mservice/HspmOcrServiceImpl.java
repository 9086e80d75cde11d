/*
 * Calls the foundation app's (hpfs) OCR service for the recognitions the personnel file needs.
 */
package kd.hr.hspm.business.mservice;

import java.util.Map;

import kd.bos.servicehelper.DispatchServiceHelper;
import kd.hr.hspm.common.entity.ocr.AlgoResultData;

public class HspmOcrServiceImpl implements IHspmOcrService {

    static final IHspmOcrService INSTANCE = new HspmOcrServiceImpl();

    @Override
    public AlgoResultData detectFaceImage(String url) {
        Object answer = DispatchServiceHelper.invokeBizService("hrmp", "hpfs", "IHPFSOcrService", "detectFace", url);
        if (!(answer instanceof Map)) {
            return null;
        }
        Map<?, ?> map = (Map<?, ?>) answer;
        AlgoResultData data = new AlgoResultData();
        data.setErrorCode(map.get("errorCode") == null ? 0 : Integer.parseInt(map.get("errorCode").toString()));
        data.setData(map.get("data"));
        return data;
    }
}
