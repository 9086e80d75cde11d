/*
 * Calls the foundation app's (hpfs) OCR service for the recognitions the personnel file needs.
 * Certificate images are read through the OCR templates of the hpfs module; a template needs its
 * licence (HPFSOcrValidateServiceHelper), and without it nothing is recognized and the result is an
 * error naming the template.
 */
package kd.hr.hspm.business.mservice;

import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.hr.hspm.common.entity.ocr.AlgoResultData;
import kd.sdk.hr.hpfs.business.helper.HPFSOcrValidateServiceHelper;

public class HspmOcrServiceImpl implements IHspmOcrService {

    static final IHspmOcrService INSTANCE = new HspmOcrServiceImpl();

    @Override
    public AlgoResultData distinguishOcrImage(String entityId, String templateNumber, String url) {
        AlgoResultData result = new AlgoResultData();
        if (!HPFSOcrValidateServiceHelper.checkOcrLicenseTemplateNumber(templateNumber)) {
            result.setErrorCode(1);
            result.setDescription(ResManager.loadKDString("OCR模板未获许可：", "HspmOcrServiceImpl_0", "hr-hspm-business") + templateNumber);
        }
        return result;
    }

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
