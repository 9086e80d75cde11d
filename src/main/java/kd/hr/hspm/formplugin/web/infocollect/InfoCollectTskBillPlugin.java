/*
 * After the base binding, this opens the "hspm_myermanfilereform" form inside this page's
 * "content" container, passing along the current app id.
 */
package kd.hr.hspm.formplugin.web.infocollect;

import java.util.EventObject;

import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;

/**
 * @Description 信息采集工作记录详情插件。<br />
 */
public final class InfoCollectTskBillPlugin extends BaseInfoCollectTskBillPlugin {

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.setFormId("hspm_myermanfilereform");
        formShowParameter.getOpenStyle().setTargetKey(CONTENT_FLEX);
        formShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
        formShowParameter.setAppId(this.getView().getFormShowParameter().getAppId());
        // The embedded form is opened with setHasRight(true).
        formShowParameter.setHasRight(true);
        // 在content容器中展示表单
        this.getView().showForm(formShowParameter);
    }

}
