/*
 * After the base plugin's own binding, opens the mobile form hspm_ermanfilemob inside this page's
 * container keyed content, so the task bill shows that form embedded in the page.
 */
package kd.hr.hspm.formplugin.web.infocollect.mobile;

import java.util.EventObject;

import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.hr.hspm.formplugin.web.infocollect.BaseInfoCollectTskBillPlugin;

public final class InfoCollectTskBillMobPlugin extends BaseInfoCollectTskBillPlugin {
    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        MobileFormShowParameter formShowParameter = new MobileFormShowParameter();
        formShowParameter.setFormId("hspm_ermanfilemob");
        // The target key names the container on this page that will host the opened form.
        formShowParameter.getOpenStyle().setTargetKey(CONTENT_FLEX);
        formShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
        formShowParameter.setHasRight(true);
        this.getView().showForm(formShowParameter);

    }

}
