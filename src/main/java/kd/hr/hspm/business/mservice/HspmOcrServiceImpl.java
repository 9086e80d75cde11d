/*
 * OCR of certificate images through the OCR templates of the hpfs module. A template needs its
 * licence (HPFSOcrValidateServiceHelper); without it nothing is recognized and the result is an
 * error naming the template.
 */
package kd.hr.hspm.business.mservice;

import kd.bos.dataentity.resource.ResManager;
import kd.hr.hspm.common.entity.ocr.AlgoResultData;
import kd.sdk.hr.hpfs.business.helper.HPFSOcrValidateServiceHelper;

public class HspmOcrServiceImpl implements IHspmOcrService {

    @Override
    public AlgoResultData distinguishOcrImage(String entityId, String templateNumber, String url) {
        AlgoResultData result = new AlgoResultData();
        if (!HPFSOcrValidateServiceHelper.checkOcrLicenseTemplateNumber(templateNumber)) {
            result.setErrorCode(1);
            result.setDescription(ResManager.loadKDString("OCR模板未获许可：", "HspmOcrServiceImpl_0", "hr-hspm-business") + templateNumber);
        }
        return result;
    }
}
