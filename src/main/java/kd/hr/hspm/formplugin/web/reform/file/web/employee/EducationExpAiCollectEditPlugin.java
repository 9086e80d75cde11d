/*
 * Extends the certificate AI-collect plugin for a form whose "expcert" entry rows hold an
 * "attachmentfield". When AI collection is enabled, an attachment change sends the new collection
 * and the old one, with the row index, to the recognition service. A row deletion sends the
 * deleted rows' attachment collections as old values with no new value. The AI result area shows
 * only when the view has a cert type field.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.employee;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.events.BeforeDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.hr.hspm.business.ServiceFactory;
import kd.hr.hspm.business.domain.airecognition.service.ICetAiRecognitionDomainService;
import kd.hr.hspm.business.util.CertAiRecognitionUtils;

public class EducationExpAiCollectEditPlugin extends CertificateAiCollectEdit {

    private final ICetAiRecognitionDomainService cetAiRecognitionDomainService =
        ServiceFactory.getService(ICetAiRecognitionDomainService.class);

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        super.propertyChanged(args);
        // When AI collection is disabled only the base handling runs.
        if(!CertAiRecognitionUtils.enableHspmAICollect()){
            return;
        }
        String key = args.getProperty().getName();
        // 当、子页面附件框值发生变化时、同步到列表 关联上该行
        //附件框值变化 、需要重新赋值对应上 行
        Object newValue = args.getChangeSet()[0].getNewValue();
        Object oldValue = args.getChangeSet()[0].getOldValue();
        int rowIndex = args.getChangeSet()[0].getRowIndex();
        if("attachmentfield".equals(key)){
            // Clearing the field passes null as the new collection.
            DynamicObjectCollection attachmentCollection = (DynamicObjectCollection) newValue;
            DynamicObjectCollection oldAttachmentCollection = (DynamicObjectCollection) oldValue;
            // The old collection is wrapped in a one-element list, which may hold null, matching
            // the list shape the delete path passes.
            cetAiRecognitionDomainService.aiRecognitionByAttachmentField(attachmentCollection,
                Collections.singletonList(oldAttachmentCollection),getView(),rowIndex);
        }
    }

    @Override
    public void beforeDeleteRow(BeforeDeleteRowEventArgs args) {
        super.beforeDeleteRow(args);
        if(!CertAiRecognitionUtils.enableHspmAICollect()){
            return;
        }
        int[] rowIndexs = args.getRowIndexs();
        // Reads the rows before deletion, so the indexes still point at the rows being removed.
        DynamicObjectCollection expcert = getModel().getDataEntity(true).getDynamicObjectCollection("expcert");
        List<DynamicObjectCollection> attCollectionList = new ArrayList<>(expcert.size());
        for (int rowIndex : rowIndexs) {
            attCollectionList.add(expcert.get(rowIndex).getDynamicObjectCollection("attachmentfield"));
        }
        // An empty index array skips the service call.
        if(attCollectionList.size() > 0){
            // No new attachment exists on delete, so null and row index 0 are passed.
            cetAiRecognitionDomainService.aiRecognitionByAttachmentField(null,attCollectionList,getView(),0);
        }
    }
    @Override
    protected boolean isShowAiResult() {
        // Overrides the base default so the result area depends on the view having a cert type
        // field.
        return CertAiRecognitionUtils.hasCertTypeField(getView());
    }
}
