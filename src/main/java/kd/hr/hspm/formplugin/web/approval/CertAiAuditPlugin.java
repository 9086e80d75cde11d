/*
 * Runs an AI check of certificate entries on an approval form and lets the user show or hide its
 * result panel. afterBindData hides all AI controls first. It shows the tips and calls the
 * recognition domain service only when the feature is enabled and the employee and assignment have
 * an audit field. click toggles the result panel between the open and close buttons.
 */
package kd.hr.hspm.formplugin.web.approval;

import java.util.EventObject;

import kd.bos.form.control.Control;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.hr.hspm.business.ServiceFactory;
import kd.hr.hspm.business.domain.airecognition.service.ICetAiRecognitionDomainService;
import kd.hr.hspm.business.util.CertAiRecognitionUtils;

public class CertAiAuditPlugin extends HRDynamicFormBasePlugin {
    private final ICetAiRecognitionDomainService aiRecognitionDomainService = ServiceFactory.getService(ICetAiRecognitionDomainService.class);


    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // Hiding first keeps these controls hidden on every early return below.
        this.getView().setVisible(Boolean.FALSE, "aiaudit", "aitips", "open", "close");
        if (!CertAiRecognitionUtils.enableHspmAIAudit()) {
            return;
        }

        Long employeeId = this.getModel().getDataEntity().getLong("employee.id");
        Long assignmentId = this.getModel().getDataEntity().getLong("assignment.id");

        boolean hasAuditField = CertAiRecognitionUtils.hasAuditField(employeeId, assignmentId);

        if (!hasAuditField) {
            return;
        }
        this.getView().setVisible(Boolean.TRUE, "aitips");
        aiRecognitionDomainService.aiAudit(this.getView(),employeeId,this.getView().getModel().getEntryEntity("entryentity"));

    }

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        this.addClickListeners("open", "close");
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        String btnKey = ((Control) evt.getSource()).getKey();
        // close and open swap visibility, so only one of the two buttons shows after a click.
        if (btnKey.equals("close")) {
            this.getView().setVisible(Boolean.FALSE, "airesultpanel", "close");
            this.getView().setVisible(Boolean.TRUE, "open");
        } else if (btnKey.equals("open")) {
            this.getView().setVisible(Boolean.TRUE, "airesultpanel", "close");
            this.getView().setVisible(Boolean.FALSE, "open");
        }
    }



}
