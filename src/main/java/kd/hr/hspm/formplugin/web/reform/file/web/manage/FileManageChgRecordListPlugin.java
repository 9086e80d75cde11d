/*
 * Opens a change detail dialog when the "chgentity_name" hyperlink in the change record list is
 * clicked. The clicked row's entry key loads that entry's id and changed entity. The dialog
 * "hspm_chgrecord_detail" then opens modal and read-only, captioned with the localized display
 * name of that entity, and receives the entry id as its "id" parameter.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.events.IDataModelListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.list.events.ListRowClickListener;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.hrmp.hrpi.business.domain.chgrecord.service.IChgRecordEntryDomainService;

/**
 * 变动记录列表，点击变动实体名称时弹出变动明细
 */
public final class FileManageChgRecordListPlugin extends HRDataBaseList implements ListRowClickListener, IDataModelListener {

    private static final Log LOGGER = LogFactory.getLog(FileManageChgRecordListPlugin.class);

    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        if("chgentity_name".equals(args.getFieldName())){
            BillListHyperLinkClickEvent source = (BillListHyperLinkClickEvent) args.getHyperLinkClickEvent();
            ListSelectedRow row = source.getCurrentRow();
            DynamicObject dy = IChgRecordEntryDomainService.getInstance().queryOne("fentryid,chgentity", row.getEntryPrimaryKeyValue());
            // When no entry is found the click is not cancelled, so the list's default hyperlink
            // handling runs.
            if (dy != null){
                FormShowParameter showParameter = new FormShowParameter();
                showParameter.getOpenStyle().setShowType(ShowType.Modal);
                showParameter.setFormId("hspm_chgrecord_detail");
                String entityNumber = dy.getString("chgentity.number");
                // The caption is taken from the entity metadata for chgentity.number, not from the
                // text of the clicked cell.
                String caption = EntityMetadataCache.getDataEntityType(entityNumber).getDisplayName().getLocaleValue();
                showParameter.setCaption(caption);
                showParameter.setStatus(OperationStatus.VIEW);
                showParameter.setCustomParam("id",dy.get("id"));
                this.getView().showForm(showParameter);
                args.setCancel(true);
            }
        }
    }

}
