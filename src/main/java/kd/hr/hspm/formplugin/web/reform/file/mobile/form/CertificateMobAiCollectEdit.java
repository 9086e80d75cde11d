/*
 * Drives the AI-collection hints on a mobile certificate form. After data binding it hides the OCR
 * tip controls, then shows them and asks the recognition service to render tips for the record's
 * id only when isShowAiResult and the global AI-collect switch both agree; subclasses narrow that
 * test by overriding isShowAiResult. On the saveatt operation it copies the page-cached AI result
 * key into the operation's options, and the open and close buttons toggle the result panel.
 */
package kd.hr.hspm.formplugin.web.reform.file.mobile.form;

import java.util.EventObject;

import kd.bos.dataentity.OperateOption;
import kd.bos.form.control.Control;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.hr.hspm.business.ServiceFactory;
import kd.hr.hspm.business.domain.airecognition.service.ICetAiRecognitionDomainService;
import kd.hr.hspm.business.util.CertAiRecognitionUtils;

public class CertificateMobAiCollectEdit extends AbstractMobFormPlugin {

    private final ICetAiRecognitionDomainService cetAiRecognitionDomainService =
            ServiceFactory.getService(ICetAiRecognitionDomainService.class);

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // Hiding the tips first makes hidden the default whenever either condition below is false.
        getView().setVisible(Boolean.FALSE, "ocrtip", "ocrtips");
        if (isShowAiResult() && CertAiRecognitionUtils.enableHspmAICollect()) {
            getView().setVisible(Boolean.TRUE, "ocrtip", "ocrtips");
            Long dataId = getModel().getDataEntity().getLong("id");
            cetAiRecognitionDomainService.showAiTipByDataId(dataId, getView());
        }
    }

    protected boolean isShowAiResult() {
        return true;
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate) args.getSource();
        if ("saveatt".equals(operate.getOperateKey())) {
            OperateOption option = operate.getOption();
            option.setVariableValue("airesult_cachekey", getPageCache().get("airesult_cachekey"));
        }
    }

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // Both buttons share the click handler below, which tells them apart by control key.
        addClickListeners("open", "close");
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        String btnKey = ((Control) evt.getSource()).getKey();
        // Each button hides itself and shows the other, so after a click only one of open and
        // close is visible.
        if (btnKey.equals("close")) {
            getView().setVisible(Boolean.FALSE, "airesultpanel", "close");
            getView().setVisible(Boolean.TRUE, "open");
        } else if (btnKey.equals("open")) {
            getView().setVisible(Boolean.TRUE, "airesultpanel", "close");
            getView().setVisible(Boolean.FALSE, "open");
        }
    }
}
