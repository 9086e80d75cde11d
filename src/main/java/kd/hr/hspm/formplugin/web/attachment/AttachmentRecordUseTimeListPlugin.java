/*
 * Recomputes the usage duration, in seconds, of every attachment record shown in the ledger list
 * whenever the list's refresh operation finishes, then saves the records and reloads the list.
 * afterDoOperation passes only the "refresh" operate key on to refreshUseTime. That method
 * collects primary keys from the list control, loads the matching records, sets usetime according
 * to status, and saves every loaded record in one call.
 */
package kd.hr.hspm.formplugin.web.attachment;

import java.util.Date;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.list.BillList;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.hr.hspm.common.enums.attachment.AttachmentRecordStatusEnum;

/**
 * @Description 附档使用时长台账
 */
public final class AttachmentRecordUseTimeListPlugin extends HRDataBaseList {
    /**
     * 附档使用时长列表点击【刷新】时重算使用时长
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String operateKey = args.getOperateKey();
        if ("refresh".equals(operateKey)) {
            // The base handling runs first; refreshUseTime then saves new values and reloads the
            // list again so the grid shows them.
            this.refreshUseTime();
        }
    }

    /**
     * 刷新使用时长（秒）
     */
    private void refreshUseTime() {
        BillList billList = this.getControl("billlistap");
        ListSelectedRowCollection allCol = billList.getCurrentListAllRowCollection();
        // Keys are parsed from their string form, so a non-numeric key throws
        // NumberFormatException; the set drops duplicate rows.
        Set<Long> idSet = allCol.stream().map(dy -> Long.parseLong(dy.getPrimaryKeyValue().toString())).collect(Collectors.toSet());
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hspm_attachmentrecord");
        QFilter qFilter = new QFilter("id", "in", idSet);
        DynamicObject[] records = helper.load("usetime,starttime,endtime,status", new QFilter[]{qFilter});
        // One instant is taken before the loop, so every running record is measured against the
        // same current time.
        Date curDate = new Date();
        //刷新当前列表所有附档的使用时长
        for (DynamicObject record : records) {
            Date startTime = record.getDate("starttime");
            Date endTime = record.getDate("endtime");
            // A record without a start time, or a finished one without an end time, is skipped
            // and keeps its old usetime; a running one only needs starttime.
            if (startTime == null || (endTime == null && !AttachmentRecordStatusEnum.RUNNING.getCode().equals(record.getString("status")))) {
                continue;
            }
            String status = record.getString("status");
            //已完成｜已终止：结束时间-开始时间，以秒计
            if (AttachmentRecordStatusEnum.COMPLETED.getCode().equals(status) || AttachmentRecordStatusEnum.TERMINATED.getCode().equals(status)) {
                // Integer division truncates: a start of 10:00:00.000 and an end of 10:01:30.900
                // give 90900 ms / 1000 = 90 seconds.
                record.set("usetime", (endTime.getTime() - startTime.getTime()) / 1000);
            } else {
                //执行中：当前时间-开始时间
                record.set("usetime", (curDate.getTime() - startTime.getTime()) / 1000);
            }
        }
        // All loaded records are saved, skipped ones included.
        helper.save(records);
        billList.refresh();
    }
}
