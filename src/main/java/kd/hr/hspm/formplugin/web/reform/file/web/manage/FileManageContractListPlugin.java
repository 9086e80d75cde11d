/*
 * Drives a list of contract records. While cells are packaged, it blanks an empty end date. For
 * each row it shows either the viewcontract or the modifyatt operation, depending on whether the
 * row carries a positive contractid. After a successful viewcontract operation, it maps the
 * focused list row to its primary key and reads the record's contractid and contract type group.
 * It then picks the target bill form from GROUP_MAP by that group and opens the contract in view
 * mode in a new main tab. A group missing from the map or a non-positive contractid opens nothing.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import com.google.common.collect.ImmutableMap;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.operatecol.OperationColItem;
import kd.bos.list.column.ListOperationColumnDesc;
import kd.bos.mvc.list.ListView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

public final class FileManageContractListPlugin extends HRDataBaseList{

    private static final String ACTUAL_END_DATE = "enddate";
    /**
     * Maps a contract type group id to the bill form that shows contracts of that group; a lookup
     * for any other group gives null.
     */
    private static final Map<Long,String> GROUP_MAP = ImmutableMap.<Long, String>builder()
            .put(1366793061547512832L, "hlcm_contract")
            .put(1366793180992898048L, "hlcm_contractfileemp")
            .put(1366793317483942912L, "hlcm_contractfileother")
            .build();


    @Override
    public void packageData(PackageDataEvent e) {
        String colKey = e.getColKey();
        DynamicObject rowData = e.getRowData();
        if(HRStringUtils.equals(colKey,ACTUAL_END_DATE)){
            //列表-终止日期列为空时显示空白
            Date actualEndDate = rowData.getDate(ACTUAL_END_DATE);
            if (actualEndDate == null) {
                e.setFormatValue("");
            }
        }
        // Operation columns carry their buttons as the format value, which is why it is cast to a
        // list of items below.
        if(e.getSource() instanceof ListOperationColumnDesc){
            List<OperationColItem> operationColItems = (List<OperationColItem>)e.getFormatValue();
            for (OperationColItem operationColItem : operationColItems) {
                String operationKey = operationColItem.getOperationKey();
                //合同id
                long contractId = rowData.getLong("contractid");
                // The two buttons depend on the same flag in opposite ways, so each row shows
                // exactly one of them. A contractid of zero or less hides viewcontract and shows
                // modifyatt.
                boolean isSync = contractId > 0;
                if (HRStringUtils.equals(operationKey, "viewcontract")) {
                    operationColItem.setVisible(isSync);
                }

                if (HRStringUtils.equals(operationKey, "modifyatt")) {
                    operationColItem.setVisible(!isSync);
                }
            }
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        // 获取所有行数据，这里不用分录是来自当前列表的所有数据
        ListSelectedRowCollection currentListAllRowCollection = this.getCurrentListAllRowCollection();
        // 获取当前聚焦行id，这个id指的是listview当前操作的行id
        // 注意，不是主键！不是主键！不是主键！
        int focusRowIndex = ((ListView)this.getView()).getFocusRow();
        // 通过该行id，从所有数据行中找出对应的主键Id
        Optional<Object> focusRowPrimaryKeyValueOptional = currentListAllRowCollection.stream()
                .filter(rowDy -> rowDy.getRowKey() == focusRowIndex) //得有个过滤，因为这个只需要过滤出一条数据
                .map(ListSelectedRow::getPrimaryKeyValue).findFirst();
        // Optional 通用判非空
        if (!focusRowPrimaryKeyValueOptional.isPresent()) {
            // This runs before the operation key is checked, so any operation whose focused row
            // has no matching entry also stops here.
            return;
        }

        //跳转合同
        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        if (!operationResult.isSuccess()
                || !HRStringUtils.equals(operateKey, "viewcontract")) {
            return ;
        }

        FormOperate formOperate = (FormOperate) afterDoOperationEventArgs.getSource();
        //实体标识
        String entityId = formOperate.getEntityId();


        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entityId);
        // Reads from the entity the operation ran on, keyed by the focused row's primary key. It
        // fetches only the contract id and the id of the group reached through contracttype.
        DynamicObject contractDy = serviceHelper.queryOriginalOne("contractid,contracttype.group.id", focusRowPrimaryKeyValueOptional.get());
        long contractId = contractDy.getLong("contractid");
        long groupId = contractDy.getLong("contracttype.group.id");
        // A group id absent from GROUP_MAP gives null here, and no form is opened for it.
        String formId = GROUP_MAP.get(groupId);
        //跳转合同标识
        if(HRStringUtils.isEmpty(formId) || contractId <= 0){
            return;
        }
        BillShowParameter showParameter = new BillShowParameter();
        // 设置为单据查看状态下
        showParameter.setPkId(contractId);
        showParameter.setBillStatus(BillOperationStatus.VIEW);
        showParameter.setStatus(OperationStatus.VIEW);
        // 按合同类型分组设置目标单据
        showParameter.setFormId(formId);
        showParameter.setHasRight(true);
        // 设置打开样式为主页面新标签页
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);


        this.getView().showForm(showParameter);
    }
}
