/*
 * Shows how a file view scheme looks: opens the profile home page in preview mode for the scheme, with the custom
 * parameters "fileview" (the scheme id) and "ispreview" (true). An employee-self scheme is previewed on the mobile
 * profile page in a dialog, any other scheme on the PC profile page in a new tab.
 */
package kd.hr.hspm.business.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.hr.hspm.business.domain.multiviewconfig.IMulViewConfigDomainService;

public final class MulViewRreviewHelper {

    private MulViewRreviewHelper() {
    }

    public static void showPreview(Long pkId, IFormView view) {
        DynamicObject scheme = IMulViewConfigDomainService.getInstance().load(pkId);
        boolean self = scheme != null && scheme.getBoolean("employeeself");
        FormShowParameter parameter = self ? new MobileFormShowParameter() : new FormShowParameter();
        parameter.setFormId(self ? "hspm_ermanfilemob" : "hspm_ermanfilereform");
        parameter.getOpenStyle().setShowType(self ? ShowType.Modal : ShowType.MainNewTabPage);
        parameter.setCustomParam("fileview", pkId);
        parameter.setCustomParam("ispreview", Boolean.TRUE);
        view.showForm(parameter);
    }
}
