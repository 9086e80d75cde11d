/*
 * Shows one record of a personnel-file list in the list's bill form, as a modal page: a new record
 * for "new", the record for "modify" (editable) or "view" (read only). The page knows the file
 * page it was opened from, and closing it calls the list plug-in back with the operation key.
 */
package kd.sdk.hr.hspm.business.internal.file.handler;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.IListView;

public class ERManFileAttEditViewHandler {

    private final AbstractFormPlugin plugin;
    private final long pkId;
    private final String homeFormId;
    private final String opKey;

    public ERManFileAttEditViewHandler(AbstractFormPlugin plugin, long pkId, String homeFormId, String opKey) {
        this.plugin = plugin;
        this.pkId = pkId;
        this.homeFormId = homeFormId;
        this.opKey = opKey;
    }

    public void showPage() {
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId(plugin.getView() instanceof IListView ? ((IListView) plugin.getView()).getBillFormId()
                : plugin.getView().getEntityId());
        if (pkId != 0L) {
            parameter.setPkId(pkId);
        }
        parameter.setStatus("new".equals(opKey) ? OperationStatus.ADDNEW : "view".equals(opKey) ? OperationStatus.VIEW : OperationStatus.EDIT);
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        parameter.setCustomParam("homeformid", homeFormId);
        parameter.setCloseCallBack(new CloseCallBack(plugin, opKey));
        plugin.getView().showForm(parameter);
    }
}
