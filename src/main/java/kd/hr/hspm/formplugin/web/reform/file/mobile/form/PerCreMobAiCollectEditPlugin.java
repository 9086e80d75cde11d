/*
 * Adds ID-card AI recognition to the mobile personal credential form, on top of
 * CertificateMobAiCollectEdit. OCR tips and recognition apply only when credentialstype has the id
 * HspmCommonConstants.NUMBER_1010_ID and the AI-collect switch is on. Changing the type resets the
 * tips and may show ocrtip, while uploading the face or reverse image sends the image value to the
 * recognition service as a portrait or emblem read.
 */
package kd.hr.hspm.formplugin.web.reform.file.mobile.form;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.hr.hspm.business.ServiceFactory;
import kd.hr.hspm.business.domain.airecognition.service.ICetAiRecognitionDomainService;
import kd.hr.hspm.business.util.CertAiRecognitionUtils;
import kd.hr.hspm.common.enums.CertAiRecognitionTypeEnum;
import kd.sdk.hr.hspm.common.constants.HspmCommonConstants;

public class PerCreMobAiCollectEditPlugin extends CertificateMobAiCollectEdit {

    private final ICetAiRecognitionDomainService cetAiRecognitionDomainService =
            ServiceFactory.getService(ICetAiRecognitionDomainService.class);

    @Override
    public void afterBindData(EventObject event) {
        // Replaces the parent version without calling super, adding the credential-type test in
        // front of the same tip logic.
        DynamicObject credentialsTypeDy = getModel().getDataEntity().getDynamicObject("credentialstype");
        getView().setVisible(Boolean.FALSE, "ocrtip", "ocrtips");
        if (credentialsTypeDy != null && HspmCommonConstants.NUMBER_1010_ID.longValue() == credentialsTypeDy.getLong("id") && isShowAiResult() && CertAiRecognitionUtils.enableHspmAICollect()) {
            getView().setVisible(Boolean.TRUE, "ocrtip", "ocrtips");
            Long dataId = getModel().getDataEntity().getLong("id");
            cetAiRecognitionDomainService.showAiTipByDataId(dataId, getView());
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        super.propertyChanged(args);
        String key = args.getProperty().getName();
        Object newValue = args.getChangeSet()[0].getNewValue();
        // The type is read from the model, not the change set, so the image cases test whichever
        // type is currently selected.
        DynamicObject credentialsTypeDy = getModel().getDataEntity().getDynamicObject("credentialstype");
        switch (key) {
            case "credentialstype":
                //证件类型改变时，需要重置助力提示信息为初始化状态（隐藏）
                getView().setVisible(Boolean.FALSE, "ocrtip", "aitips");
                // A cleared type gives a null new value, which fails instanceof and leaves the
                // tips hidden.
                if (newValue instanceof DynamicObject) {
                    DynamicObject dy = (DynamicObject) newValue;
                    // 如果是身份证且系统开启AI助力的设置，显示身份证助力提示信息
                    if (HspmCommonConstants.NUMBER_1010_ID.longValue() == dy.getLong("id") && CertAiRecognitionUtils.enableHspmAICollect()) {
                        getView().setVisible(Boolean.TRUE, "ocrtip");
                    }
                }
                break;
            case "faceimage":
                // Any failed check returns at once, so no recognition runs for other credential
                // types or with AI collection off.
                if (credentialsTypeDy == null || HspmCommonConstants.NUMBER_1010_ID.longValue() != credentialsTypeDy.getLong("id") || !CertAiRecognitionUtils.enableHspmAICollect())
                    return;
                cetAiRecognitionDomainService.aiRecognitionByImage(String.valueOf(newValue), getView(), CertAiRecognitionTypeEnum.ID_CARD_PORTRAIT);
                break;
            case "reverseimage":
                if (credentialsTypeDy == null || HspmCommonConstants.NUMBER_1010_ID.longValue() != credentialsTypeDy.getLong("id") || !CertAiRecognitionUtils.enableHspmAICollect())
                    return;
                // Same guard as faceimage; only the recognition type differs.
                cetAiRecognitionDomainService.aiRecognitionByImage(String.valueOf(newValue), getView(), CertAiRecognitionTypeEnum.ID_CARD_EMBLEM);
                break;
            default:
                break;
        }
    }
}
