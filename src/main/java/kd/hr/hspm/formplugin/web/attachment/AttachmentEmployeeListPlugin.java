/*
 * List plugin that routes toolbar operations to attachment forms. Batch import opens its upload
 * form with no parameters. Batch export first turns the selected list rows into a set of employee
 * ids and passes it to the export form. The other two keys open the import/export record list or
 * the attachment viewer in new main tabs.
 */
package kd.hr.hspm.formplugin.web.attachment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.BillList;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.hr.hspm.business.util.attachment.AttachmentUtil;

public final class AttachmentEmployeeListPlugin extends HRDataBaseList {

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();
        // Operation keys outside these four only get the superclass handling.
        switch (operateKey){
            case "batchimport":
                //批量导入功能
                AttachmentUtil.showForm("hspm_attachmentupload", new HashMap<>(), ShowType.Modal, this.getView(), "");
                break;
            // Batch export passes the employee ids of the selected rows, or an empty map when
            // nothing usable is selected.
            case "batchexport":
                //批量导出功能
                Map<String, Object> customParams = buildCustomParams();
                AttachmentUtil.showForm("hspm_attachmentexport", customParams, ShowType.Modal, this.getView(), "");
                break;
            case "record_view":
                //查看导入导出记录
                AttachmentUtil.showList("hspm_attachmentrecord", ShowType.MainNewTabPage, this.getView());
                break;
            // The viewer opens with empty parameters and a localized caption in a new main tab.
            case "person_attachview":
                //动态表单：查看当前人员附件
                String caption = ResManager.loadKDString("附件查看列表", "AttachmentEmployeeListPlugin_0", "hr-hspm-formplugin",
                    new Object[0]);
                AttachmentUtil.showForm("hspm_attachment_view", new HashMap<>(),
                    ShowType.MainNewTabPage, this.getView(), caption);
                break;
            default:
                break;
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        args.getOperateKey();
    }

    /**
     * 获取自定义参数配置
     *
     * @return 自定义参数配置
     */
    private Map<String, Object> buildCustomParams() {
        Map<String, Object> customParams = new HashMap<>();
        BillList billList = this.getControl("billlistap");
        ListSelectedRowCollection selectedRows = billList.getSelectedRows();
        // With no selection the export form opens without an empIdSet parameter.
        if(selectedRows.isEmpty()){
            return customParams;
        }
        // The list's primary keys are treated as hrpi_assignment ids; each is parsed from its
        // string form into a Long.
        Set<Long> selectedRowIdSet = selectedRows.stream().map(row -> Long.parseLong(row.getPrimaryKeyValue().toString())).collect(Collectors.toSet());
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hrpi_assignment");
        // Only the employee field is loaded for the selected assignments.
        DynamicObject[] assignmentDys = helper.load("employee", new QFilter("id", "in", selectedRowIdSet).toArray());
        if(assignmentDys.length == 0){
            return customParams;
        }
        // Several assignments of one employee collapse into a single id: rows 11 and 12 both
        // pointing at employee 5 give {5}.
        Set<Long> empIdSet = Arrays.stream(assignmentDys).map(s -> s.getLong("employee.id")).collect(Collectors.toSet());
        customParams.put("empIdSet", empIdSet);
        return customParams;
    }
}
