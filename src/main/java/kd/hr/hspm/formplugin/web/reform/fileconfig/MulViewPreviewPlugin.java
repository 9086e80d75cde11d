/*
 * Lets a multi-view configuration be previewed from its edit form. The preview operation first
 * runs save for a new record or edit for an existing one. Only when that succeeds does it pass the
 * record id to MulViewRreviewHelper.showPreview.
 */
package kd.hr.hspm.formplugin.web.reform.fileconfig;

import kd.bos.bill.OperationStatus;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.hr.hspm.business.helper.MulViewRreviewHelper;

/**
 * 多视图配置预览插件
 *
 */
public class MulViewPreviewPlugin extends HRDataBaseEdit {

    private static final Log LOG = LogFactory.getLog(MulViewPreviewPlugin.class);

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String operateKey = args.getOperateKey();
        LOG.debug("afterDoOperation: operateKey:{}", operateKey);
        // 执行预览操作
        if ("preview".equals(operateKey)) {
            OperationResult operationResult;
            //先保存或编辑
            if (OperationStatus.ADDNEW.equals(this.getView().getFormShowParameter().getStatus())) {
                operationResult = this.getView().invokeOperation("save");
            } else {
                operationResult = this.getView().invokeOperation("edit");
            }
            // If the operation returns null or fails, the preview is skipped without a message
            // from this plugin.
            if (operationResult != null && operationResult.isSuccess()) {
                // The id is read after the save, so a newly created record supplies its assigned
                // key.
                Long pkId = getModel().getDataEntity().getLong("id");
                LOG.info("afterDoOperation: preview triggered, pkId:{}", pkId);
                MulViewRreviewHelper.showPreview(pkId, getView());
            }
        }
    }

}
