/*
 * Runs the dialog for changing an entry date. The original date is read from the "hrpi_empentrel"
 * record whose id arrives as the "selectedRowId" custom parameter. A successful "ok" operation
 * returns the chosen "newentrydate" to the parent and closes the dialog.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;

/**
 * 修改入职时间
 *
 */
public final class ReviseEntryDateDialogPlugin extends HRDynamicFormBasePlugin {


  @Override
  public void afterCreateNewData(EventObject e) {
    super.afterCreateNewData(e);
    FormShowParameter formShowParameter = this.getView().getFormShowParameter();
    // The parameter is cast directly to Long; a missing id or an id of 0 skips loading and leaves
    // the original date blank.
    Long pkId = formShowParameter.getCustomParam("selectedRowId");
    if(pkId!=null && 0!=pkId){
      HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hrpi_empentrel");
      // Loads only the "entrydate" field of the record with that primary key.
      DynamicObject dataEntity = serviceHelper.loadOne("entrydate", pkId);
      this.getModel().setValue("orginalentrydate",dataEntity.getDate("entrydate"));
    }
  }


  @Override
  public void afterDoOperation(AfterDoOperationEventArgs e) {
    super.afterDoOperation(e);
    String operateKey = e.getOperateKey();
    if (HRStringUtils.equals(operateKey, "ok")) {
      OperationResult operationResult = e.getOperationResult();
      // The date is returned and the dialog closed only when the operation reports success;
      // otherwise the dialog stays open.
      if (operationResult != null && operationResult.isSuccess()) {
        DynamicObject dataEntity = this.getModel().getDataEntity();
        this.getView().returnDataToParent(dataEntity.getDate("newentrydate"));
        this.getView().invokeOperation("close");
      }
    }
  }
}
