/*
 * Edits one assignment ledger record opened from a list whose show parameter carries
 * "assignment.id". A new record takes that id as its assignment and, after binding, copies the
 * assignment's number into its own number field. That number is then excluded from the changed
 * state when the form closes. A successful save refreshes the parent list.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import java.util.Collections;
import java.util.EventObject;
import java.util.List;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.form.IFormView;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.field.ComboEdit;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

/**
 * 任职经历台账编辑插件
 */
public final class FileManageAssignmentMagEditPlugin extends HRDataBaseEdit {


    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        super.beforeClosed(e);
        // Unmarking number here means a number filled only by afterBindData is not counted as a
        // user change when the form closes.
        ignoreChangedProperties(getModel().getDataEntity(),
                Collections.singletonList("number"));
    }

    /**
     * Clears the business-changed flag, found by ordinal, of each dirty property named in the
     * ignore list. Other dirty properties keep their flags, and a null entity does nothing.
     */
    private void ignoreChangedProperties(DynamicObject dynamicObject, List<String> ignoreProperties) {
        if (dynamicObject == null) {
            return;
        }
        List<IDataEntityProperty> dirtyProperties = dynamicObject.getDataEntityState().GetDirtyProperties();
        for (IDataEntityProperty property:dirtyProperties) {
            if (ignoreProperties.contains(property.getName())){
                int ordinal = property.getOrdinal();
                dynamicObject.getDataEntityState().setBizChanged(ordinal, false);
            }
        }
    }


    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        IFormView parentView = getView().getParentView();
        if (parentView != null) {
            this.getModel().setValue("assignment",parentView.getFormShowParameter().getCustomParam("assignment.id"));
        }
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        //新增时编码取任职经历的编码
        if (OperationStatus.ADDNEW.equals(getView().getFormShowParameter().getStatus())) {
            // The number is read through the assignment reference set in afterCreateNewData, so it
            // relies on that step having run first.
            this.getModel().setValue("number",this.getModel().getDataEntity().getString("assignment.number"));
        }

        ComboEdit comboEdit = this.getControl("assignmentstatus");
        comboEdit.setMustInput(true);
    }


    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        // A missing or failed result leaves the parent untouched.
        if (afterDoOperationEventArgs.getOperationResult() == null || !afterDoOperationEventArgs.getOperationResult().isSuccess()){
            return;
        }
        if ("save".equals(afterDoOperationEventArgs.getOperateKey())) {
            IFormView parentView = this.getView().getParentView();
            if (parentView != null) {
                parentView.invokeOperation("refresh");
                this.getView().sendFormAction(parentView);
            }
        }
    }
}
