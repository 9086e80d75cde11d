/*
 * After a successful save, delete, saveatt or deleteatt, refreshes the view two levels above this
 * mobile form and sends that view's actions to the client.
 */
package kd.hr.hspm.formplugin.web.reform.file.mobile.form;

import java.util.Arrays;
import java.util.List;

import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.IFormView;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.plugin.AbstractMobFormPlugin;

public class ManFileFormMobEditPlugin extends AbstractMobFormPlugin {

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs){
        super.afterDoOperation(afterDoOperationEventArgs);
        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        List<String> dealOper = Arrays.asList("save", "delete", "saveatt", "deleteatt");
        // Failed or null results and other operations leave the grandparent untouched.
        if (operationResult != null && operationResult.isSuccess() && dealOper.contains(operateKey)) {
            //两层
            IFormView parentView = getView().getParentView();
            if (parentView == null) {
                return;
            }
            //三层
            IFormView homeView = parentView.getParentView();
            if (homeView == null) {
                // Forms opened fewer than three levels deep skip the refresh.
                return;
            }
            homeView.invokeOperation("refresh");
            // Called after the refresh so the grandparent's queued updates go out.
            getView().sendFormAction(homeView);
        }
    }

}
