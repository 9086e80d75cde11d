/*
 * Sends attachment changes on the expcert entry to the AI recognition service, extending the web
 * certificate AI plugin for this mobile form. Both hooks return at once when the global AI-collect
 * switch is off. An attachment edit sends the new collection, the old one as a one-item list, and
 * the changed row; deleting rows sends only the old collections of those rows, with no new value.
 * The AI tip panel shows only when the view has a certificate-type field.
 */
package kd.hr.hspm.formplugin.web.reform.file.mobile.form;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.events.BeforeDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.hr.hspm.business.ServiceFactory;
import kd.hr.hspm.business.domain.airecognition.service.ICetAiRecognitionDomainService;
import kd.hr.hspm.business.util.CertAiRecognitionUtils;
import kd.hr.hspm.formplugin.web.reform.file.web.employee.CertificateAiCollectEdit;

public class EducationExpMobAiCollectEditPlugin extends CertificateAiCollectEdit {

    private final ICetAiRecognitionDomainService cetAiRecognitionDomainService =
            ServiceFactory.getService(ICetAiRecognitionDomainService.class);

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        super.propertyChanged(args);
        if (!CertAiRecognitionUtils.enableHspmAICollect()) {
            return;
        }
        String key = args.getProperty().getName();
        // Only the first change-set entry is read; any further entries are ignored.
        Object newValue = args.getChangeSet()[0].getNewValue();
        Object oldValue = args.getChangeSet()[0].getOldValue();
        int rowIndex = args.getChangeSet()[0].getRowIndex();
        if ("attachmentfield".equals(key)) {
            DynamicObjectCollection attachmentCollection = (DynamicObjectCollection) newValue;
            DynamicObjectCollection oldAttachmentCollection = (DynamicObjectCollection) oldValue;
            // The old value is wrapped in a single-item list because the service takes a list of
            // old collections, as the delete path needs.
            cetAiRecognitionDomainService.aiRecognitionByAttachmentField(attachmentCollection, Collections.singletonList(oldAttachmentCollection), getView(), rowIndex);
        }
    }

    @Override
    public void beforeDeleteRow(BeforeDeleteRowEventArgs args) {
        super.beforeDeleteRow(args);
        if (!CertAiRecognitionUtils.enableHspmAICollect()) {
            return;
        }
        int[] rows = args.getRowIndexs();
        DynamicObjectCollection expcert = getModel().getDataEntity(true).getDynamicObjectCollection("expcert");
        List<DynamicObjectCollection> attCollectionList = new ArrayList<>(expcert.size());
        for (int rowIndex : rows) {
            attCollectionList.add(expcert.get(rowIndex).getDynamicObjectCollection("attachmentfield"));
        }
        // With no rows selected the list stays empty and the service is not called.
        if (attCollectionList.size() > 0) {
            // No new collection is passed, so only the deleted rows' old attachments reach the
            // service; row 0 is a fixed index here.
            cetAiRecognitionDomainService.aiRecognitionByAttachmentField(null, attCollectionList, getView(), 0);
        }
    }

    /**
     * Narrows the parent's show-result test to views that have a certificate-type field.
     */
    @Override
    protected boolean isShowAiResult(){
        return CertAiRecognitionUtils.hasCertTypeField(getView());
    }
}
