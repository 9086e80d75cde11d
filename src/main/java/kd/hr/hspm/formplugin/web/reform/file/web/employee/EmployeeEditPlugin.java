/*
 * After an "abandon" operation that succeeds, restores the head picture through
 * PictureAuditSupport built on this view with "1".
 */
package kd.hr.hspm.formplugin.web.reform.file.web.employee;

import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.sdk.hr.hspm.business.internal.approval.PictureAuditSupport;

/**
 * @description:人员信息表单插件
 */
public final class EmployeeEditPlugin extends AbstractFormPlugin {
    private static final Log LOGGER = LogFactory.getLog(EmployeeEditPlugin.class);

    @Override
    public void afterDoOperation(final AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        // The null check keeps a missing result from triggering the restore, and a failed abandon
        // changes nothing.
        if ("abandon".equals(afterDoOperationEventArgs.getOperateKey()) &&
                operationResult != null && operationResult.isSuccess()) {
            PictureAuditSupport pictureAuditSupport = new PictureAuditSupport(this.getView(), "1");
            pictureAuditSupport.restoreHeadPic();
        }
    }
}
