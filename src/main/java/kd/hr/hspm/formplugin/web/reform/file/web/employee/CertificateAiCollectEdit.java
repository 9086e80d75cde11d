/*
 * Base edit plugin for certificate forms that use AI recognition. After binding it hides "ocrtip".
 * When isShowAiResult allows and AI collection is enabled, it shows the tips and has the
 * recognition service display tips for the current record id. Before the "saveatt" operation it
 * forwards the page-cache AI result key into the operation option. "open" and "close" clicks
 * toggle the result panel. Subclasses narrow isShowAiResult.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.employee;

import java.util.EventObject;

import kd.bos.dataentity.OperateOption;
import kd.bos.form.control.Control;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.hr.hspm.business.ServiceFactory;
import kd.hr.hspm.business.domain.airecognition.service.ICetAiRecognitionDomainService;
import kd.hr.hspm.business.util.CertAiRecognitionUtils;

/**
 * 证书AI识别采集基类
 */
public class CertificateAiCollectEdit extends HRDataBaseEdit {

    /**
     * common log factory
     */
    private static final Log LOG = LogFactory.getLog(CertificateAiCollectEdit.class);

    /**
     * Looked up once per plugin instance. It is private, so subclasses obtain their own.
     */
    private final ICetAiRecognitionDomainService cetAiRecognitionDomainService =
        ServiceFactory.getService(ICetAiRecognitionDomainService.class);

    /**
     * 是否显示AI识别结果区域
     *
     * @return boolean
     */
    protected boolean isShowAiResult() {
        // Default shows the result area. Subclasses override this to add a condition.
        return true;
    }

    /**
     * @param e {@link EventObject}
     */
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // Hidden unconditionally first, so it stays hidden whenever the AI condition below fails.
        getView().setVisible(false, "ocrtip");
        // 启用ai识别
        if (isShowAiResult() && CertAiRecognitionUtils.enableHspmAICollect()) {
            LOG.info("afterBindData: AI collect enabled, showing tips");
            getView().setVisible(true, "ocrtip", "ocrtips");
            // The id of the bound data entity selects which record's AI tips are shown.
            Long dataId = getModel().getDataEntity().getLong("id");
            cetAiRecognitionDomainService.showAiTipByDataId(dataId, getView());
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate) args.getSource();
        LOG.debug("beforeDoOperation: operateKey:{}", operate.getOperateKey());

        if ("saveatt".equals(operate.getOperateKey())) {
            OperateOption option = operate.getOption();
            // Copies the page-cache value into the option, which is how the save operation
            // receives the AI result key.
            option.setVariableValue("airesult_cachekey", getPageCache().get("airesult_cachekey"));
            LOG.info("beforeDoOperation: AI result cached in operate option");
        }
    }

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        addClickListeners("open", "close");
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        //获取点击事件的source
        String btnKey = ((Control) evt.getSource()).getKey();
        LOG.debug("click: btnKey:{}", btnKey);
        // The two buttons are mutually exclusive. "close" hides the panel and itself and shows
        // "open"; "open" does the reverse.
        if ("close".equals(btnKey)) {
            getView().setVisible(false, "airesultpanel", "close");
            getView().setVisible(true, "open");
        } else if ("open".equals(btnKey)) {
            getView().setVisible(true, "airesultpanel", "close");
            getView().setVisible(false, "open");
        }
    }

}
