/*
 * Runs the dialog for changing a departure date. When the data is created, it shows the parent
 * record's current "departdate" as the original date. After a successful "ok" operation, it
 * returns "newdepartdate" to the parent and closes itself.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import java.util.EventObject;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;

/**
 * 修改离职时间
 *
 */
public final class ReviseDepartDateDialogPlugin extends HRDynamicFormBasePlugin {


  @Override
  public void afterCreateNewData(EventObject e) {
    super.afterCreateNewData(e);
    // Without a parent view the original date field is simply left empty.
    Optional.ofNullable(this.getView().getParentView()).ifPresent(p -> this.getView().getModel()
        .setValue("orginaldepartdate", p.getModel().getDataEntity().getDate("departdate")));
  }


  @Override
  public void afterDoOperation(AfterDoOperationEventArgs e) {
    super.afterDoOperation(e);
    String operateKey = e.getOperateKey();
    if (HRStringUtils.equals(operateKey, "ok")) {
      OperationResult operationResult = e.getOperationResult();
      // A failed or missing result leaves the dialog open so the input can be corrected.
      if (operationResult != null && operationResult.isSuccess()) {
        DynamicObject dataEntity = this.getView().getModel().getDataEntity();
        this.getView().returnDataToParent(dataEntity.getDate("newdepartdate"));
        this.getView().invokeOperation("close");
      }
    }
  }
}
