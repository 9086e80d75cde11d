/*
 * The common plug-in of an information set's add and edit form on the mobile personnel file. The file
 * opens the form with the person ("employee") and the assignment ("assignment") as custom parameters,
 * and with the settings of the file view's information group (see ParamAnalysisUtil). A new record gets
 * the person; an information set kept per employment (isEmployeeTable) gets the assignment too. Of the
 * group's fields, those that may not be edited are locked and the required ones made required.
 */
package kd.sdk.hr.hspm.formplugin.reform.employee.mobile;

import java.util.EventObject;
import java.util.Map;

import kd.bos.form.FormShowParameter;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.sdk.hr.hspm.business.internal.approval.ManFileFormMobSupport;

public class ManFileFormMobileCommonPlugin extends AbstractMobFormPlugin {

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        FormShowParameter parameter = this.getView().getFormShowParameter();
        Object employee = parameter.getCustomParam("employee");
        if (employee != null) {
            this.getModel().setValue("employee", employee);
        }
        Object assignment = parameter.getCustomParam("assignment");
        if (isEmployeeTable() && assignment != null) {
            this.getModel().setValue("assignment", assignment);
        }
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        Map<String, Object> tabList = ManFileFormMobSupport.getTabListFromView(this.getView());
        if (!tabList.isEmpty()) {
            ManFileFormMobSupport.setEditAndMustInput(this.getView(), tabList);
        }
    }

    /**
     * Whether the information set is kept per employment (a record of the assignment, such as service
     * length or trial period) rather than per person; false unless a form's plug-in says so.
     */
    protected boolean isEmployeeTable() {
        return false;
    }
}
