/*
 * Opens information-collection pages after list operations succeed. After each operation it reads
 * the operation key and dispatches on it. A collection start either invokes the actual start
 * operation when rows are selected, or opens the collection page for the ids that succeeded. The
 * list and records keys open their own list pages.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.formplugin.web.query.QueryListPlugin;
import kd.hr.hspm.business.util.InfoCollectUtil;

public final class ERManFileInfoCollectPlugin extends QueryListPlugin {

    private static final String START_INFOCOLLECT = "start_infocollect";
    private static final String START_INFOCOLLECT_DONOTHING = "start_infocollect_donothing";
    private static final String INFOCOLLECT_LIST = "infocollect_list";
    private static final String INFOCOLLECT_RECORDS = "infocollect_records";

    @Override
    public void afterDoOperation(final AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        final String operateKey = afterDoOperationEventArgs.getOperateKey();
        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        // An operation with no result or a failed result opens nothing.
        if (operationResult == null) {
            return;
        }
        if (!afterDoOperationEventArgs.getOperationResult().isSuccess()) {
            return;
        }

        switch (operateKey) {

            // With rows selected, the real start operation is invoked, and its own success is
            // handled by the START_INFOCOLLECT case below.
            case START_INFOCOLLECT_DONOTHING:
                ListSelectedRowCollection selectedRows = getSelectedRows();
                if (HRCollUtil.isNotEmpty(selectedRows)) {
                    OperateOption operateOption = OperateOption.create();
                    operateOption.setVariableValue("ishasright", Boolean.TRUE.toString());
                    operateOption.setVariableValue("skipCheckDataPermission", Boolean.TRUE.toString());
                    // 开始采集
                    getView().invokeOperation(START_INFOCOLLECT, operateOption);
                }
                else{
                    // Without a selection, the page opens for the ids this operation reported as
                    // successful.
                    InfoCollectUtil.showInfoCollectPage(this, afterDoOperationEventArgs.getOperationResult().getSuccessPkIds());
                }
                break;
            case START_INFOCOLLECT:
                // Opens the collection page for the ids the start operation succeeded on.
                InfoCollectUtil.showInfoCollectPage(this, afterDoOperationEventArgs.getOperationResult().getSuccessPkIds());
                break;
            case INFOCOLLECT_LIST:
                InfoCollectUtil.showInfoCollectListPage(this);
                break;
            case INFOCOLLECT_RECORDS:
                InfoCollectUtil.showInfoCollectRecordListPage(this, null);
                break;

            // Other operation keys need no follow-up here.
            default:
                break;
        }
    }


}
